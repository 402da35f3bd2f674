/*
 * Resolves resources from names written like "R.string.name" in the app's own package.
 * getIdentifier goes through the Resources lookup. getResource and getResouceArray instead use
 * reflection on the nested classes of the generated R class, which can also return int[] fields.
 * Malformed names or failed lookups yield 0 or an empty array.
 */
package com.mw.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceHelper {

    // 通过反射在 R 的内部类中查找资源值
    static private Object findResourceValue(Context context, String name,
            String type) {
        try {
            String packageName = context.getPackageName();

            String rClassName = packageName + ".R";
            // If no R class exists under the name from getPackageName, the exception is caught and
            // null is returned.
            Class rClass = Class.forName(rClassName);
            Class<?>[] classes = rClass.getClasses();

            for (Class subClass : classes) {

                String simpleName = subClass.getSimpleName();

                // Nested classes are matched by simple name, so type must be exactly "string",
                // "id", "styleable" and so on.
                if (!simpleName.equals(type)) {
                    continue;
                }
                for (Field field : subClass.getFields()) {
                    if (field.getName().equals(name)) {
                        // 拿出field的值
                        Object value = field.get(null);
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getIdentifier(Context context, String resourceName) {
        // 形式为 R.string.name
        if (resourceName == null) {
            return 0;
        }
        // A limit of 3 keeps any further dots in the last part, e.g. "R.string.app_name" splits
        // into R, string and app_name. The first part is never checked.
        String[] strs = resourceName.split("\\.", 3);
        if (strs.length == 3) {
            return context.getResources().getIdentifier(strs[2], strs[1],
                    context.getPackageName());
        }
        return 0;
    }

    public static int[] getResouceArray(Context context, String resourceName) {
        String[] strs = resourceName.split("\\.", 3);
        if (strs.length == 3) {
            Object value = ResourceHelper.findResourceValue(context, strs[2],
                    strs[1]);
            if (value != null) {
                // The field found must hold an int[] for this cast to succeed.
                return (int[]) value;
            }else{
                return new int[0];
            }
        }
        return new int[0];
    }

    public static int getResource(Context context, String resourceName) {
        String[] strs = resourceName.split("\\.", 3);
        if (strs.length == 3) {
            Object value = ResourceHelper.findResourceValue(context, strs[2],
                    strs[1]);
            // Unboxes the field value, which must be an Integer; a missing field gives 0.
            return value != null ? (Integer) value : 0;
        }
        return 0;
    }
}
