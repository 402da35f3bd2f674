/*
 * Holds the UserAdapter instance, created once when this class loads.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

class UserAdapterHolder {
    static UserAdapter instance = new UserAdapter();

    private UserAdapterHolder() {

    }
}
