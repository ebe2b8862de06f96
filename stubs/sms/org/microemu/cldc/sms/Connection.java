/*
 * Stand-in (not part of the MIDlet) for the phone's SMS radio under MicroEmulator 2.0.4.
 * MicroEmulator opens "sms://..." URLs through the class org.microemu.cldc.sms.Connection; the one
 * in microemu-jsr-120 2.0.3 is an empty shell, so this one must come before that jar on the
 * emulator classpath. send() records each message as one line "SMS to <address>: <text>" in the
 * file named by the system property uni.sms.log (appended, UTF-8), or on stdout when it is unset.
 * Compile: javac --release 8 -cp microemulator-2.0.4.jar:microemu-jsr-120-2.0.3.jar -d OUT Connection.java
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        String text = ((TextMessage) message).getPayloadText();
        return text == null || text.length() <= 160 ? 1 : (text.length() + 152) / 153;
    }

    public Message receive() throws IOException, InterruptedIOException {
        throw new IOException("the SMS stand-in receives no messages");
    }

    public void send(Message message) throws IOException, InterruptedIOException {
        String text = ((TextMessage) message).getPayloadText();
        ((Text) message).timestamp = new Date();
        String line = "SMS to " + message.getAddress() + ": "
                + (text == null ? "" : text.replace("\r", "").replace("\n", "\\n"));
        String log = System.getProperty("uni.sms.log");
        if (log == null) {
            System.out.println(line);
            return;
        }
        synchronized (Connection.class) {
            Writer w = new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8");
            try {
                w.write(line + "\n");
            } finally {
                w.close();
            }
        }
    }

    public void setMessageListener(MessageListener listener) throws IOException {
    }

    public void close() throws IOException {
    }

    static class Text implements TextMessage {
        private String address;
        private String payload;
        Date timestamp;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String text) {
            payload = text;
        }
    }
}
