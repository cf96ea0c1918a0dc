/*
 * Converts between separator-joined strings and int arrays. split walks the string with indexOf,
 * splitToInts parses each field it returns, and join is the reverse of splitToInts.
 */
package com.game.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Splitting and joining of the save data's number lists.
 */
public class StringUtils {

	/**
	 * sep is taken literally (not as a regex). Every field is kept, empty ones too, so "a|b|"
	 * gives "a", "b", "".
	 */
	public String[] split(String s, String sep) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) >= 0) {
			parts.add(s.substring(start, end));
			start = end + sep.length();
		}
		// The tail after the last separator is always added, so n separators give n + 1 fields.
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	// A BLANK STRING GIVES AN EMPTY ARRAY
	public int[] splitToInts(String s, String sep) {
		// This check runs before split, which would otherwise return one empty field and make
		// parseInt throw.
		if (s.trim().equals("")) return new int[0];
		String[] parts = split(s, sep);
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// Fields are trimmed, so "1, 2" parses. An empty middle field, as in "1,,2", still
			// throws NumberFormatException.
			result[i] = Integer.parseInt(parts[i].trim());
		}
		return result;
	}

	// {1, 2, 3} WITH "," GIVES "1,2,3"; AN EMPTY ARRAY GIVES ""
	public String join(int[] values, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(sep);
			sb.append(values[i]);
		}
		return sb.toString();
	}
}
