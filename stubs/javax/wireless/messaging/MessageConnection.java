package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** Stand-in for the JSR-120 messaging API (see Message). */
public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
