/*
 * Checks IDcardUtil.isValidatedAllIdcard on 18-digit numbers, whose final check character may be X
 * or x, and on 15-digit numbers, whose embedded date must exist.
 */
package com.welvitor.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IDcardUtilTest {

	@Test
	public void eighteenDigitNumberNeedsItsCheckDigit() {
		assertTrue(IDcardUtil.isValidatedAllIdcard("11010519491231002X"));
		assertTrue(IDcardUtil.isValidatedAllIdcard("11010519491231002x"));
		assertFalse(IDcardUtil.isValidatedAllIdcard("110105194912310021"));
	}

	@Test
	public void birthDateMustExist() {
		// February 30 is refused, as is month 13 in the 15-digit case.
		assertFalse(IDcardUtil.isValidatedAllIdcard("110105194902300021"));
		assertTrue(IDcardUtil.isValidatedAllIdcard("110105491231002"));
		assertFalse(IDcardUtil.isValidatedAllIdcard("110105491331002"));
	}
}
