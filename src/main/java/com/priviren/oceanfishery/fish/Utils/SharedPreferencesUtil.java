/*
 * Every method opens the same private preferences file through MyApp's context, so MyApp must have
 * a context before the first call. saveData chooses the typed putter from the value's runtime
 * class, and getData chooses the getter from the default's class. A key therefore has to be read
 * with a default of the same type it was written with. Writes use apply, so later reads see them
 * at once while the disk write happens in the background.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priviren.oceanfishery.MyApp;

import org.json.JSONObject;

/**
 * The app's settings in one preferences file. getData returns a value of the default's type.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "oceanfishery_data";

    private static SharedPreferences preferences() {
        return MyApp.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(String key, Object data) {
        SharedPreferences.Editor editor = preferences().edit();
        // Double, String and every other type fall through to putString; for example saveData("x",
        // 2.5) stores the text "2.5".
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // null is stored as "" rather than removing the key, so contains(key) is true
            // afterwards.
            editor.putString(key, data == null ? "" : data.toString());
        }
        editor.apply();
    }

    public static Object getData(String key, Object defValue) {
        SharedPreferences sp = preferences();
        if (defValue instanceof Integer) {
            // Reading a key stored under another type makes SharedPreferences throw
            // ClassCastException.
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // With a null default a missing key gives null; any other default is looked up as its
        // text.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static boolean contains(String key) {
        return preferences().contains(key);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * Stores the ship bound to the logged-in account (the server's mineShip and mineShipName);
     * a missing or JSON null value is stored as "".
     */
    public static void saveMineShipBinding(Object mineShip, Object mineShipName) {
        // The identity check against org.json's NULL sentinel catches a JSON null read with opt or
        // get.
        saveData("mineShip", mineShip == null || mineShip == JSONObject.NULL ? "" : mineShip);
        saveData("mineShipName", mineShipName == null || mineShipName == JSONObject.NULL ? "" : mineShipName);
    }

    public static void clearMineShipBinding() {
        // Both keys are removed in one edit, so they disappear together.
        preferences().edit().remove("mineShip").remove("mineShipName").apply();
    }
}
