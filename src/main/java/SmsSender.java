/**
 * Any other failure, such as a failed cast or instantiation, is rethrown as a plain Exception that
 * carries only the message.
 */
public abstract class SmsSender {
    public abstract void send(String number, String message);

    public static SmsSender getInstance()
            throws Exception {
        try {
            // the WMA implementation is loaded by name so devices without the API can still run
            Class.forName("javax.wireless.messaging.MessageConnection");
            return (SmsSender) Class.forName("WmaSmsSender").newInstance();
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown with the WMA note appended to its message.
            throw new ClassNotFoundException(new StringBuffer().append(e.getMessage()).append("(No WMA API)").toString());
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }
}
