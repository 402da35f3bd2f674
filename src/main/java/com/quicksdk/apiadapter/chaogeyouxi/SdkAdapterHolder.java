/*
 * Holds the SdkAdapter instance, created once when this class loads.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

class SdkAdapterHolder {
    static SdkAdapter instance = new SdkAdapter();

    private SdkAdapterHolder() {

    }
}
