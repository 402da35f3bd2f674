/*
 * Looks up resources by name at run time in the app's own package, so layouts, view ids and
 * strings are found with no compiled R reference.
 */
package com.cy.yyjia.sdk.util;

import android.content.Context;

public class ResourceUtil {
	public static int getLayoutId(Context context, String name) {
		// getIdentifier returns 0 when no resource has that name.
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static String getString(Context context, String name) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
