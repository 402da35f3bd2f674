/*
 * Finds resource ids by name at runtime: each public getter fixes the resource type (layout, id,
 * drawable, color or style) and passes it to getIdByName.
 */
package com.welvitor.sdk.utils;

import android.content.Context;

/**
 * Looks resource ids up by name in the app's package; a missing name gives 0.
 */
public class AFResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdByName(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, name, "style");
    }

    private static int getIdByName(Context context, String name, String type) {
        // Looks in the running app's own package, so names resolve against the host app's merged
        // resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
