package javax.wireless.messaging;

/** Stand-in for the JSR-120 messaging API (see Message). */
public interface TextMessage extends Message {
	void setPayloadText(String text);
}
