/*
 * Turns typed preference reads and writes into ContentResolver calls on URIs that
 * PreferenceProvider.buildUri builds from file name, key and a type code. Reads query for a cursor
 * and take the "value" column of its first row. They return the caller's default when the cursor
 * is null or has no row. Writes send the key and value through update, and remove sends a delete.
 */
package com.tordabex.easytouch.utils.preferences;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class PreferenceResolver {

    // value types passed to PreferenceProvider: 1 = boolean, 2 = string, 3 = int

    public static String getString(Context context, String prefFileName, String key, String defValue) {
        String result = defValue;

        Uri uri = PreferenceProvider.buildUri(prefFileName, key, 2);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("value"));
        }
        // The cursor is closed on every path that obtained one, including when it held no row.
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }

        return result;
    }

    public static int getInt(Context context, String prefFileName, String key, int defValue) {
        int result = defValue;

        Uri uri = PreferenceProvider.buildUri(prefFileName, key, 3);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("value"));
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        return result;
    }

    public static boolean getBoolean(Context context, String prefFileName, String key, boolean defValue) {
        // The default is encoded as 1 or 0 first, so it passes through the same int check as a
        // stored value. Only a stored 1 reads as true, so 2 or -1 gives false.
        int result = defValue ? 1 : 0;

        Uri uri = PreferenceProvider.buildUri(prefFileName, key, 1);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("value"));
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        return result == 1;
    }

    public static void remove(Context context, String prefFileName, String key) {
        // The string type code 2 is sent for every removal, whatever type the key was written
        // with.
        Uri uri = PreferenceProvider.buildUri(prefFileName, key, 2);
        ContentResolver cr = context.getContentResolver();
        cr.delete(uri, null, null);
    }

    public static void putString(Context context, String prefFileName, String key, String value) {
        Uri uri = PreferenceProvider.buildUri(prefFileName, key, 2);
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        ContentResolver cr = context.getContentResolver();
        // Writes go through update with both key and value in the ContentValues. No insert call is
        // made, even for a key not stored before.
        cr.update(uri, cv, null, null);
    }

    public static void putBoolean(Context context, String prefFileName, String key, boolean value) {
        Uri uri = PreferenceProvider.buildUri(prefFileName, key, 1);
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        ContentResolver cr = context.getContentResolver();
        cr.update(uri, cv, null, null);
    }

    public static void putInt(Context context, String prefFileName, String key, int value) {
        Uri uri = PreferenceProvider.buildUri(prefFileName, key, 3);
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        ContentResolver cr = context.getContentResolver();
        cr.update(uri, cv, null, null);
    }

}
