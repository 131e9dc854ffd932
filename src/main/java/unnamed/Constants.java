/*
 * Holds app-wide static strings: four with fixed defaults used as labels and input titles, and
 * eighteen that stay null until they are assigned.
 */
package unnamed;

/**
 * The app's shared strings. RaceData.initAppStrings fills the lower-case ones.
 */
public class Constants {
	/**
	 * BaseItem reads this into its OK command label when it is created, so later changes reach
	 * only items created afterwards.
	 */
	public static String OK_LABEL = "OK";
	public static String RESUME_LABEL = "RESUME";
	public static String NAME_INPUT_TITLE = "Name";
	public static String NUMBER_INPUT_TITLE = "Number";

	public static String quitLabel;
	public static String cancelLabel;
	public static String backLabel;
	public static String quitConfirmText;
	public static String shareMessage;
	public static String noMatchesText;
	public static String messageSentText;
	public static String sendFailedText;
	public static String searchLabel;
	public static String sendLabel;
	public static String plusLabel;
	public static String emptyEmail;
	public static String emptyPhone;
	public static String emptyMessage;
	public static String searchingText;
	public static String noSmsText;
	public static String minCharsText;
	public static String sendingText;
}
