/*
 * Static wrappers over the single app-private SharedPreferences file named by Pref, so every key
 * shares one namespace. Getters return the default when a key is absent; reading a key through a
 * getter of a different type than it was stored with throws ClassCastException. Each put commits
 * synchronously before returning.
 */
package com.welvitor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final String Pref = "config";

    /**
     * The result is boxed, but getBoolean always returns a value, the default included, so it is
     * never null.
     */
    public static Boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(Pref, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(Pref, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(Pref, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(Pref, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * The int and boolean overloads return the preferences so callers can read back at once; the
     * long and String ones return nothing.
     */
    public static SharedPreferences put(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Pref, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).commit();
        return sharedPreferences;
    }

    public static SharedPreferences put(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Pref, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).commit();
        return sharedPreferences;
    }

    public static void put(Context context, String key, long value) {
        context.getSharedPreferences(Pref, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(Pref, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
