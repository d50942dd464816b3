package com.dorrevio.format;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML into plain text for list items.
 */
public class HtmlUtil {
	private static final Pattern SCRIPT = Pattern.compile(
			"<(script|style)[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE
					| Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern NUMERIC_ENTITY = Pattern
			.compile("&#([xX]?)([0-9a-fA-F]+);");
	private static final Pattern SPACES = Pattern.compile("\\s+");

	/**
	 * Drops scripts, styles and tags, decodes the common entities and collapses whitespace, so
	 * "<p>A&amp;B</p>\n<p>C</p>" becomes "A&B C". A null text gives "".
	 */
	public static String getTextFromHtml(String html) {
		if (html == null) {
			return "";
		}
		String text = SCRIPT.matcher(html).replaceAll(" ");
		text = TAG.matcher(text).replaceAll(" ");
		text = decodeEntities(text);
		// &nbsp; decodes to U+00A0, which \s does not match.
		text = text.replace('\u00a0', ' ');
		return SPACES.matcher(text).replaceAll(" ").trim();
	}

	/**
	 * &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
	 */
	private static String decodeEntities(String text) {
		Matcher m = NUMERIC_ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement = m.group(0);
			try {
				int code = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
				replacement = new String(Character.toChars(code));
			} catch (IllegalArgumentException e) {
				// a malformed or out-of-range number stays as written
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString().replace("&nbsp;", "\u00a0").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
