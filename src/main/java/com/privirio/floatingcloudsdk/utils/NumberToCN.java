package com.privirio.floatingcloudsdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in upper-case Chinese money words, e.g. 100 gives "壹佰元整",
 * 1005.5 gives "壹仟零伍元伍角" and 0 gives "零元整". Amounts are rounded to the fen.
 */
public class NumberToCN {

	private static final String[] CN_NUMBERS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
	private static final String[] CN_DIGIT_UNITS = {"", "拾", "佰", "仟"};
	private static final String[] CN_SECTION_UNITS = {"", "万", "亿", "万亿"};

	public static String number2CNMontrayUnit(BigDecimal numberOfMoney) {
		long fen = numberOfMoney.movePointRight(2).setScale(0, RoundingMode.HALF_UP).abs().longValue();
		long yuan = fen / 100;
		int jiao = (int) (fen / 10 % 10);
		int f = (int) (fen % 10);
		if (fen == 0) {
			return "零元整";
		}
		StringBuilder sb = new StringBuilder();
		if (numberOfMoney.signum() < 0) {
			sb.append("负");
		}
		if (yuan > 0) {
			sb.append(integerToCN(yuan)).append("元");
		}
		if (jiao == 0 && f == 0) {
			return sb.append("整").toString();
		}
		if (jiao > 0) {
			sb.append(CN_NUMBERS[jiao]).append("角");
		} else if (yuan > 0) {
			sb.append(CN_NUMBERS[0]);
		}
		if (f > 0) {
			sb.append(CN_NUMBERS[f]).append("分");
		}
		return sb.toString();
	}

	private static String integerToCN(long number) {
		// four-digit sections from the lowest up
		int[] sections = new int[CN_SECTION_UNITS.length];
		int count = 0;
		while (number > 0 && count < sections.length) {
			sections[count++] = (int) (number % 10000);
			number /= 10000;
		}
		StringBuilder out = new StringBuilder();
		boolean needZero = false;
		for (int i = count - 1; i >= 0; i--) {
			int sec = sections[i];
			if (sec == 0) {
				needZero = out.length() > 0;
				continue;
			}
			if (out.length() > 0 && (needZero || sec < 1000)) {
				out.append(CN_NUMBERS[0]);
			}
			out.append(sectionToCN(sec)).append(CN_SECTION_UNITS[i]);
			needZero = false;
		}
		return out.toString();
	}

	private static String sectionToCN(int sec) {
		StringBuilder s = new StringBuilder();
		boolean zero = false;
		for (int p = 3, div = 1000; p >= 0; p--, div /= 10) {
			int d = sec / div % 10;
			if (d == 0) {
				zero = s.length() > 0;
			} else {
				if (zero) {
					s.append(CN_NUMBERS[0]);
					zero = false;
				}
				s.append(CN_NUMBERS[d]).append(CN_DIGIT_UNITS[p]);
			}
		}
		return s.toString();
	}
}
