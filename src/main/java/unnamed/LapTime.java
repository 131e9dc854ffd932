/*
 * Copies one lap-time record's position, driver, team, hours, minutes and seconds from XmlNode
 * attributes; each numeric attribute must already be an Integer, or the cast throws.
 */
package unnamed;

public final class LapTime {
	public String driver, team;
	public int position, hours, minutes, seconds;
		
	public LapTime(XmlNode xmlNode) {
		position = ((Integer) xmlNode.getAttribute("position")).intValue();
		driver = (String) xmlNode.getAttribute("driver");
		team = (String) xmlNode.getAttribute("team");
		xmlNode.getAttribute("country");
		hours = ((Integer) xmlNode.getAttribute("hours")).intValue();
		minutes = ((Integer) xmlNode.getAttribute("minutes")).intValue();
		seconds = ((Integer) xmlNode.getAttribute("seconds")).intValue();
	}	
}
