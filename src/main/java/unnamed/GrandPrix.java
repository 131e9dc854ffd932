package unnamed;

/**
 * One race of the season, as RaceData.setRaceFields fills it. Times are epoch milliseconds and
 * eventCode the start hour in GMT, all as Strings.
 */
public final class GrandPrix {
	public String title;
	public String dates;
	public String description;
	public String startTime;
	public String endTime;
	public String eventCode;
	public String feedKey;
	public String countryName;
	public String flagImage;
	public String videoUrl;
}
