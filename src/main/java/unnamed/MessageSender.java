package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message over JSR-120 (loaded by name in PlatformServices) and reports the outcome.
 */
public class MessageSender {

	public MessageSender() {
	}

	/**
	 * Sends on its own thread, since the send may wait on a permission prompt. The listener gets
	 * onSent() when the message was sent and onSendFailed() on any failure.
	 */
	public void send(final SendListener listener, final String number, final String text) {
		new Thread() {
			public void run() {
				try {
					MessageConnection conn = (MessageConnection) Connector.open("sms://" + number);
					TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
					msg.setPayloadText(text);
					conn.send(msg);
					conn.close();
				} catch (Exception e) {
					listener.onSendFailed();
					return;
				}
				listener.onSent();
			}
		}.start();
	}
}
