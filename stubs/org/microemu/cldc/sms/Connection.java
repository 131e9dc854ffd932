package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS sender, which MicroEmulator lacks: it is the connection
 * MicroEmulator finds for "sms:" addresses. Each message sent is appended, with its address, to
 * the file named by the sms.outbox property (target/sms-outbox.txt by default): "to: text".
 */
public class Connection implements ConnectionImplementation, MessageConnection {
	private String address;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		Connection connection = new Connection();
		connection.address = name.substring("sms://".length());
		return connection;
	}

	public Message newMessage(String type) {
		return new Sms();
	}

	public void send(Message message) throws IOException {
		if (address.length() == 0) {
			throw new IOException("No address");
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox",
				"target/sms-outbox.txt"), true), "UTF-8");
		out.write(address + ": " + ((Sms) message).text + "\n");
		out.close();
	}

	public void close() {
	}

	private static final class Sms implements TextMessage {
		String text = "";

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
