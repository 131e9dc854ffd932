package unnamed;

public final class StringUtil {
	/** Replaces every occurrence of find; a null source stays null. */
	public static String replace(String source, String find, String replacement) {
		if (source == null) {
			return null;
		}
		StringBuffer result = new StringBuffer();
		int from = 0;
		int at;
		while ((at = source.indexOf(find, from)) >= 0) {
			result.append(source.substring(from, at)).append(replacement);
			from = at + find.length();
		}
		return result.append(source.substring(from)).toString();
	}
}
