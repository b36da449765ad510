/*
 * Typed key/value preference contract: each getter takes a default for absent keys, contains tests
 * presence, and string, boolean, int and long values can be written or removed.
 */
package com.tordabex.easytouch.utils.preferences;

interface PreferenceStore {

    String getString(String key, String defValue);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defValue);

    boolean contains(String key);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    int getInt(String key, int defValue);

    void putLong(String key, long value);

    long getLong(String key, long defValue);

    void remove(String key);

}
