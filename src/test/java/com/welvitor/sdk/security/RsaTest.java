/*
 * Checks that Rsa.urlencode percent-encodes each character as its UTF-8 bytes in lower-case hex.
 */
package com.welvitor.sdk.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RsaTest {

	@Test
	public void urlencodeEncodesEachCharacterAsItsUtf8Bytes() {
		assertEquals("a%20%e4%b8%ad%f0%9f%98%80", Rsa.urlencode("a 中😀"));
	}
}
