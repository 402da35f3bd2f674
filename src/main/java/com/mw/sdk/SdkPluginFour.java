/*
 * Marker type that extends IPlugin without adding any members.
 */
package com.mw.sdk;

public interface SdkPluginFour
  extends IPlugin
{
}
