/*
 * Reads and writes single values in one private SharedPreferences file named after the package
 * plus "_prefs", choosing the typed getter or setter from the runtime type of the default or the
 * value.
 */
package com.elvador.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static Object getPref(Context context, String key, Object defaultVal) {
        SharedPreferences pref = context.getSharedPreferences(
                getPrefsName(context), Context.MODE_PRIVATE);
        // The default's type picks the getter, so callers must pass a default of the stored type;
        // for example, getPref(ctx, "edit_tip_count", 1) uses getInt. A default of any other type,
        // or null, returns null. Reading a key stored under a different type throws
        // ClassCastException.
        if (defaultVal instanceof String) {
            return pref.getString(key, (String) defaultVal);
        }
        if (defaultVal instanceof Integer) {
            return pref.getInt(key, (Integer) defaultVal);
        }
        if (defaultVal instanceof Boolean) {
            return pref.getBoolean(key, (Boolean) defaultVal);
        }
        if (defaultVal instanceof Float) {
            return pref.getFloat(key, (Float) defaultVal);
        }
        if (defaultVal instanceof Long) {
            return pref.getLong(key, (Long) defaultVal);
        }
        return null;
    }

    private static String getPrefsName(Context context) {
        return context.getPackageName() + "_prefs";
    }

    public static void putPref(Context context, String key, Object val) {
        SharedPreferences.Editor edtor = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE)
                .edit();
        if (val instanceof String) {
            edtor.putString(key, (String) val);
        } else if (val instanceof Integer) {
            edtor.putInt(key, (Integer) val);
        } else if (val instanceof Float) {
            edtor.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            edtor.putLong(key, (Long) val);
        } else if (val instanceof Boolean) {
            edtor.putBoolean(key, (Boolean) val);
        } else {
            // Any other type is stored as its toString(); a null val throws NullPointerException
            // here.
            edtor.putString(key, val.toString());
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getPref already sees the new value.
        edtor.apply();
    }
}
