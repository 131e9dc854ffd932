/*
 * Copies the driver, team and points attributes of one standings XmlNode; points is kept as a
 * String.
 */
package unnamed;

public final class StandingsEntry {
	public String driver, team, points;

	public StandingsEntry(XmlNode xmlNode) {
		points = (String) xmlNode.getAttribute("points");
		driver = (String) xmlNode.getAttribute("driver");
		team = (String)	xmlNode.getAttribute("team");
	}
}
