/*
 * Fills body, date and round from an XmlNode's attributes; date and round must be Integer, and
 * date is minutes passed to ApiClient.dateFromMinutes.
 */
package unnamed;

import java.util.Date;

public final class Message {
	
	public String body;
	public Date date;
	public int round;
	
	public Message(XmlNode input) {
		this.body = (String) input.getAttribute("body");
		this.date = ApiClient.dateFromMinutes(((Integer) input.getAttribute("date")).intValue());
		this.round = ((Integer)input.getAttribute("round")).intValue();
	}

}
