/*
 * Accepts an Integer, null included, and does nothing with it.
 */
package com.mw.sdk.role;

public class NoopIntegerHandler {

  public void handleValue(Integer t) {

  }
}
