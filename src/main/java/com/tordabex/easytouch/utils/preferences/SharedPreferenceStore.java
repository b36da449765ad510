/*
 * Implements the preference contract on a private SharedPreferences file named at construction.
 * Every method looks the file up again by name instead of holding the SharedPreferences object.
 * Every write goes through a fresh editor committed with apply.
 */
package com.tordabex.easytouch.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPreferenceStore implements PreferenceStore {
    /**
     * Kept for the object's whole life, since every operation resolves the file through it.
     */
    private Context context;
    private String prefName;

    public SharedPreferenceStore(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    @Override
    public String getString(String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // apply updates the in-memory values at once, so a following get sees them. The disk write
        // happens in the background and no success result is returned.
        sp.edit().putString(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // As with SharedPreferences generally, reading a key that holds a different type throws
        // ClassCastException instead of returning the default.
        return sp.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    @Override
    public long getLong(String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    @Override
    public void remove(String key) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Removing a key that is not present leaves the file unchanged.
        sp.edit().remove(key).apply();
    }

}
