/*
 * Holds one run of styled text during word wrapping: the text still to be laid out, with any
 * prefix ending in '>' removed. wrapLine takes as many whole words as fit into the width left on
 * the current line and removes them from this run. It hyphenates when the line would stay under
 * half full. It returns the taken part as a new TextLine and leaves the rest here for the next
 * call. measureWidth caches the pixel width, and wrapLine resets that cache to -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLine {

	/**
	 * Cached width in pixels (-1 when not computed yet).
	 */
	private int cachedWidth;
	private String remainingText;
	public TextAttributes attributes;

	public TextLine(final String source, final TextAttributes attributes) {
		this.cachedWidth = -1;
		this.remainingText = stripPrefix(source);
		this.attributes = attributes;
	}

	private static String stripPrefix(final String input) {
		final int n;
		// Only a '>' after position 0 counts: "b>word" becomes "word", "b>" becomes "", and ">x"
		// stays as it is.
		if ((n = input.indexOf('>')) > 0) {
			if (n + 1 < input.length()) {
				return input.substring(input.indexOf('>') + 1);
			}
			return "";
		} else {
			return input;
		}
	}

	public final boolean isEmpty() {
		if (this.remainingText.length() == 0) {
			return true;
		}
		return false;
	}

	public final int measureWidth() {
		if (this.cachedWidth == -1) {
			this.cachedWidth
			= this.attributes.style.createStyle(0, this.attributes.face).stringWidth(this.remainingText);
		}
		return this.cachedWidth;
	}

	public final int paintLine(final Graphics g, final int x, final int y, final boolean selected) {
		this.attributes.style.createStyle(selected ? this.attributes.focusColor : this.attributes.normalColor,
				this.attributes.face).drawString(g, this.remainingText, x, y, Graphics.TOP | Graphics.LEFT);
		return this.cachedWidth;
	}

	public final TextLine wrapLine(final int maxWidth, int accumulatedWidth) {
		final TextFont style = this.attributes.style.createStyle(0, this.attributes.face);
		final String[] split = RichTextBlock.split(this.remainingText, " ");
		String wrapped = "";
		int wordIndex = 0;
		while (wordIndex < split.length) {
			final int wordWidth;
			// Each word after the first on the line is measured with a trailing space, standing
			// for the space added before it; a word that would reach maxWidth ends the loop.
			if ((wordWidth = style.stringWidth(new StringBuffer(String.valueOf(split[wordIndex])).append(accumulatedWidth == 0 ? "" : " ").toString()))
					+ accumulatedWidth >= maxWidth) {
				break;
			}
			if (accumulatedWidth != 0) {
				wrapped = new StringBuffer(String.valueOf(wrapped)).append(" ").toString();
			}
			wrapped = new StringBuffer(String.valueOf(wrapped)).append(split[wordIndex]).toString();
			accumulatedWidth += wordWidth;
			// Cuts the text after the first occurrence of the word, dropping the word and anything
			// before it, such as spaces.
			this.remainingText = this.remainingText.substring(
					this.remainingText.indexOf(split[wordIndex]) + split[wordIndex].length());
			++wordIndex;
		}
		// A word is hyphenated only if the line is under half full and the run is not marked nobr or
		// the word alone is too wide.
		if (!this.remainingText.trim().equals("")
				&& accumulatedWidth < maxWidth / 2
				&& (!this.attributes.noBreak || style.stringWidth(split[wordIndex]) >= maxWidth)) {
			final String breakIntoWord = findBreak(split[wordIndex], maxWidth - accumulatedWidth, style);
			wrapped = new StringBuffer(String.valueOf(wrapped))
			.append((wrapped.length() > 0 ? " " : "")).append(breakIntoWord).append("-").toString();
			// Spaces are trimmed first so that the substring below removes exactly the hyphenated
			// prefix.
			this.trimLeadingSpaces();
			this.remainingText = this.remainingText.substring(breakIntoWord.length());
		}
		this.cachedWidth = -1;
		return new TextLine(wrapped, this.attributes);
	}

	// Binary search for the longest prefix that still fits together with a trailing " -".
	private static String findBreak(final String word, final int maxWidth, final TextFont font) {
		// low is a prefix length that fits with " -", and high one that is taken not to fit. For
		// example, with maxWidth 30 and " -" 8 pixels wide, this keeps the longest prefix narrower
		// than 22.
		int high = word.length();
		int low = 0;
		final int stringWidth = font.stringWidth(" -");
		while (low + 1 < high) {
			final int mid = (high + low) / 2;
			if (font.stringWidth(word.substring(0, mid)) + stringWidth < maxWidth) {
				low = mid;
				continue;
			}
			high = mid;
		}
		return word.substring(0, low);
	}

	public final void trimLeadingSpaces() {
		while (this.remainingText != null && this.remainingText.length() > 0 && this.remainingText.charAt(0) == ' ') {
			this.remainingText = this.remainingText.substring(1);
		}
	}
}
