package com.privirio.floatingcloudsdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formats for display.
 */
public class NumberUtil {

	/**
	 * Masks the middle of a phone number: "13812345678" gives "138****5678". Numbers shorter
	 * than 7 characters (and null) are returned unchanged.
	 */
	public static String phoneNumberFormat(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		int end = phone.length() - 4;
		StringBuilder sb = new StringBuilder(phone.substring(0, 3));
		for (int i = 3; i < end; i++) {
			sb.append('*');
		}
		return sb.append(phone.substring(end)).toString();
	}

	/**
	 * Shortens big amounts with 万 / 亿, cut (not rounded up) to two decimals without trailing
	 * zeros: "9999" stays, "123456" gives "12.34万", "250000000" gives "2.5亿". Text that is not a
	 * number is returned unchanged.
	 */
	public static String moneyNumberFormat(String number) {
		BigDecimal value;
		try {
			value = new BigDecimal(number.trim());
		} catch (Exception e) {
			return number;
		}
		BigDecimal abs = value.abs();
		BigDecimal yi = new BigDecimal(100000000);
		BigDecimal wan = new BigDecimal(10000);
		if (abs.compareTo(yi) >= 0) {
			return shorten(value, yi) + "亿";
		} else if (abs.compareTo(wan) >= 0) {
			return shorten(value, wan) + "万";
		}
		return value.stripTrailingZeros().toPlainString();
	}

	private static String shorten(BigDecimal value, BigDecimal unit) {
		return value.divide(unit, 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
	}
}
