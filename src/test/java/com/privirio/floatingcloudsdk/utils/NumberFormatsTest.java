/*
 * Checks the upper-case Chinese money wording of decimal amounts, plus the phone-masking and
 * amount-shortening display formats, each by fixed input and expected output.
 */
package com.privirio.floatingcloudsdk.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The deposit screen's upper-case amount and the user-center / phone display formats.
 */
public class NumberFormatsTest {

	/**
	 * Builds the BigDecimal from text, so 1.05 reaches the converter exactly rather than as a
	 * rounded double.
	 */
	private static String cn(String amount) {
		return NumberToCN.number2CNMontrayUnit(new BigDecimal(amount));
	}

	@Test
	public void moneyWordsPlaceZerosAndUnits() {
		assertEquals("零元整", cn("0"));
		assertEquals("壹佰元整", cn("100"));
		assertEquals("壹仟零伍元伍角", cn("1005.5"));
		assertEquals("壹拾万零伍佰元整", cn("100500"));
		// A run of zero units collapses to one 零: 100010000 reads 壹亿零壹万, with nothing for the
		// empty thousands.
		assertEquals("壹亿零壹万元整", cn("100010000"));
		assertEquals("贰仟壹佰肆拾柒万肆仟捌佰叁拾柒元整", cn("21474837"));
		assertEquals("壹元零伍分", cn("1.05"));
		assertEquals("伍角", cn("0.5"));
	}

	@Test
	public void displayFormats() {
		assertEquals("138****5678", NumberUtil.phoneNumberFormat("13812345678"));
		assertEquals("12345", NumberUtil.phoneNumberFormat("12345"));
		assertEquals("9999", NumberUtil.moneyNumberFormat("9999"));
		assertEquals("12.34万", NumberUtil.moneyNumberFormat("123456"));
		assertEquals("2.5亿", NumberUtil.moneyNumberFormat("250000000"));
		assertEquals("-1", NumberUtil.moneyNumberFormat("-1"));
		assertEquals("abc", NumberUtil.moneyNumberFormat("abc"));
	}
}
