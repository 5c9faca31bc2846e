/*
 * Thin read and write access to the single private preferences file dock_SharedPreference (mode 0
 * is MODE_PRIVATE). Writers commit synchronously and ignore the returned success flag; readers
 * return "", false or 0 when a key is missing.
 */
package com.daldeto.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Returns the same file the other methods use, for value types this class has no helper for.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("dock_SharedPreference", 0);
    }

    public static String getString2(Context context, String key) {
        return context.getSharedPreferences("dock_SharedPreference",
                0).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("dock_SharedPreference", 0);
        sharedPreferences.edit();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit() writes to disk on the calling thread, so each put blocks until the write has
        // finished.
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("dock_SharedPreference", 0);
        sharedPreferences.edit();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The value is unboxed, so passing null throws NullPointerException.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        android.content.SharedPreferences.Editor editor = context
                .getSharedPreferences("dock_SharedPreference", 0).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        // Null is stored as "", so reading it back with getString2 looks the same as a missing
        // key.
        if (value == null) {
            value = "";
        }
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("dock_SharedPreference", 0);
        sharedPreferences.edit();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean2(Context context, String key) {
        return context.getSharedPreferences("dock_SharedPreference", 0)
                .getBoolean(key, false);
    }

    public static int getInt2(Context context, String key) {
        return context
                .getSharedPreferences("dock_SharedPreference", 0).getInt(
                        key, 0);
    }

}
