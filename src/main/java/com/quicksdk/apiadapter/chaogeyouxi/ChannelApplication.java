/*
 * Empty Application subclass that adds nothing to Android's default Application.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

import android.app.Application;

public class ChannelApplication extends Application {
}
