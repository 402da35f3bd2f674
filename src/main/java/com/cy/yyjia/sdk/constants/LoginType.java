/*
 * Holds the integer code for third-party sign-in, the kind of value HttpApi.thirdPartyLogin sends
 * in its type field.
 */
package com.cy.yyjia.sdk.constants;

public class LoginType {
	public static final int THIRD_PARTY = 3;
}
