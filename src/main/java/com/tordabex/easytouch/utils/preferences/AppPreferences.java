/*
 * Process-wide single entry point for the app's settings. getInstance builds one instance on its
 * first call and keeps the Context it was given. Each getter and setter forwards to
 * PreferenceResolver with the same fixed preference file name, so values go through the content
 * provider rather than straight to a preferences file.
 */
package com.tordabex.easytouch.utils.preferences;

import android.content.Context;

public class AppPreferences {
    private String prefName;
    private Context context;
    private static AppPreferences instance;

    private AppPreferences(){}

    /**
     * Synchronized so that concurrent first calls still build one instance. The Context passed on
     * any later call is ignored.
     */
    public static synchronized AppPreferences getInstance(Context context){
        if(instance == null){
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private AppPreferences(Context context){
        this.context = context;
        prefName = "assistive_touch_pref";
    }

    public String getString(String key, String defValue) {
        return PreferenceResolver.getString(context, prefName, key, defValue);
    }

    public void putString(String key, String value) {
        PreferenceResolver.putString(context, prefName, key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PreferenceResolver.getBoolean(context, prefName, key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        PreferenceResolver.putBoolean(context, prefName, key, value);
    }

    public void putInt(String key, int value) {
        PreferenceResolver.putInt(context, prefName, key, value);
    }

    public int getInt(String key, int defValue) {
        return PreferenceResolver.getInt(context, prefName, key, defValue);
    }

    public void remove(String key) {
        PreferenceResolver.remove(context, prefName, key);
    }
}
