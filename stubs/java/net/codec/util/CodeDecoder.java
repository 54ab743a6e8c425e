package net.codec.util;

/**
 * Stand-in for the decoder of the app's hidden strings: no decoder is written here, so a value
 * comes back unchanged.
 */
public class CodeDecoder {

	public static String decode(String s) {
		return s;
	}
}
