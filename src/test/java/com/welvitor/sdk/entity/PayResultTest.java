/*
 * Checks that PayResult picks resultStatus out of a payment result string whatever the field
 * order, and gives null for null input or a string without that field.
 */
package com.welvitor.sdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void statusIsReadFromTheAlipayResult() {
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"o1\"&success=\"true\"}").getResultStatus());
		assertEquals("6001", new PayResult("memo={用户中途取消};resultStatus={6001};result={}").getResultStatus());
	}

	@Test
	public void noResultHasNoStatus() {
		assertNull(new PayResult(null).getResultStatus());
		assertNull(new PayResult("error").getResultStatus());
	}
}
