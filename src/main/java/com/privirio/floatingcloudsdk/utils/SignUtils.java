package com.privirio.floatingcloudsdk.utils;

/**
 * The text that a request's MD5 sign is taken of: the parts joined in the order given.
 */
public class SignUtils {

	public static String doSign(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			text.append(part);
		}
		return text.toString();
	}
}
