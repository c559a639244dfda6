/*
 * Wraps one SharedPreferences file, opened in private mode under the constructor's name, with
 * typed save and load calls for string, boolean and int values. Each load returns the caller's
 * default when the key is absent.
 */
package com.pelradex.simplekey.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：轻量储存管理器，每个名字对应一个SharedPreferences文件
 */
public class SPManager {

    private SharedPreferences sp;

    public SPManager(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveValue(String key, String value) {
        // apply queues the disk write and returns at once, so a save never blocks the caller.
        sp.edit().putString(key, value).apply();
    }

    public void saveValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void saveValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String loadString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean loadBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int loadInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
