/*
 * Stores objects as JSON in the default shared preferences, keyed by the class's simple name, so
 * one object per class is kept and each save replaces the previous one. init must run before
 * either method.
 */
package com.telvator.client.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class PreferencesHelper {
    private static SharedPreferences sharedPrefs;
    private static Gson gson = new Gson();

    public static void init(Context context) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static <T> T getData(Class<T> clazz) {
        // When nothing is stored, the lookup gives null and Gson returns null.
        return gson.fromJson(sharedPrefs.getString(clazz.getSimpleName(), null), clazz);
    }

    public static void saveData(Object data) {
        sharedPrefs.edit().putString(data.getClass().getSimpleName(), gson.toJson(data)).apply();
    }
}
