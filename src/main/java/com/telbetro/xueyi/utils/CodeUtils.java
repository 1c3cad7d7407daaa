package com.telbetro.xueyi.utils;

/**
 * Makes user text safe for the JSON bodies: each character outside ASCII becomes the text
 * \\uXXXX. JSONObject writes its backslash doubled and HttpEngine folds it
 * back, so the server reads an ordinary JSON unicode escape.
 */
public class CodeUtils {

	public static String transcoding(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
