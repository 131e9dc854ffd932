/*
 * Builds one news entry from a newsItem node; title, body and date must be present, while the
 * image and video URLs are optional. hasImage and hasVideo report true only for non-empty URLs,
 * and formatDate gives the day, month and year.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class NewsItem {
	public String title;
	public String body;
	private Date date;
	public String imageUrl;
	public String videoUrl;

	public NewsItem(XmlNode node) {
		title = (String) node.findChild("title").value;
		body = (String) node.findChild("body").value;
		XmlNode imageNode;
		if ((imageNode = node.findChild("imageUrl")) != null) {
			imageUrl = (String) imageNode.value;
		}
		XmlNode videoNode;
		if ((videoNode = node.findChild("videoUrl")) != null) {
			videoUrl = (String) videoNode.value;
		}
		// A missing date child or a non-Integer value throws here; 1440 means one day after the
		// epoch.
		date = ApiClient.dateFromMinutes(((Integer) node.findChild("date").value).intValue());
	}

	public final boolean hasVideo() {
		if (videoUrl != null && videoUrl.length() > 0) {
			return true;
		}
		return false;
	}

	public final boolean hasImage() {
		if (imageUrl != null && imageUrl.length() > 0) {
			return true;
		}
		return false;
	}

	public final String formatDate() {
		// Produces day/month then a space and the year, with no zero padding, for example "5/3 "
		// followed by the year.
		StringBuffer buffer = new StringBuffer();
		Calendar cal;
		cal = Calendar.getInstance();
		cal.setTime(date);
		// Month counts from 0, hence the +1.
		buffer.append(cal.get(Calendar.DAY_OF_MONTH));
		buffer.append("/");
		buffer.append(cal.get(Calendar.MONTH) + 1);
		buffer.append(" ");
		buffer.append(cal.get(Calendar.YEAR));
		return buffer.toString();
	}
}
