import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * SMS over the Wireless Messaging API; SmsSender loads it by name only when the API is present.
 */
public final class WmaSmsSender extends SmsSender {
    public void send(String number, String message) {
        MessageConnection c = null;
        try {
            c = (MessageConnection) Connector.open("sms://" + number);
            final TextMessage m = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
            m.setPayloadText(message);
            c.send(m);
        } catch (IOException e) {
            // send declares no checked exception, so the IOException is rethrown unchecked,
            // keeping only its text.
            throw new RuntimeException(e.toString());
        } finally {
            // A failing close is swallowed so it cannot replace the outcome of the send.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
