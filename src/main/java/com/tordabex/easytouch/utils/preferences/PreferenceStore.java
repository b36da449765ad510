package com.tordabex.easytouch.utils.preferences;

/**
 * Key-value storage contract; each getter returns defValue when the key is absent.
 */
interface PreferenceStore {

    String getString2(String key, String defValue);

    /**
     * The second argument is the value to store, despite its name.
     */
    void putString2(String key, String defValue);

    boolean getBoolean2(String key, boolean defValue);

    boolean contains2(String key);

    void putBoolean2(String key, boolean value);

    void putInt2(String key, int value);

    int getInt2(String key, int defValue);

    void putLong2(String key, long value);

    long getLong2(String key, long defValue);

    void remove2(String key);

}
