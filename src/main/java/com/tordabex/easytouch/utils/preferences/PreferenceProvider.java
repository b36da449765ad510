/*
 * Answers preference reads and writes addressed by a three-segment content URI. query, update and
 * delete each take the file, key and type from the path and work on a SharedPreferenceStore opened
 * over that file for that one call; nothing is held between calls.
 */
package com.tordabex.easytouch.utils.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

/**
 * Serves the preference files to every process of the app. A URI names the file, the key and the
 * value type (1 boolean, 2 string, 3 int); a cursor holds one "value" column, a boolean as 1 or 0,
 * and no row when the key is absent.
 */
public class PreferenceProvider extends ContentProvider {
    private static final String AUTHORITY = "com.tordabex.easytouch.preferences";

    public static Uri buildUri(String prefFileName, String key, int type) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(prefFileName).appendPath(key).appendPath(String.valueOf(type)).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferenceStore getStore(Uri uri) {
        return new SharedPreferenceStore(getContext(), uri.getPathSegments().get(0));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String key = segments.get(1);
        SharedPreferenceStore store = getStore(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        // An absent key, or a type other than 1 to 3, gives a cursor with no row.
        if (store.contains(key)) {
            switch (Integer.parseInt(segments.get(2))) {
                case 1:
                    cursor.addRow(new Object[]{store.getBoolean(key, false) ? 1 : 0});
                    break;
                case 2:
                    cursor.addRow(new Object[]{store.getString(key, null)});
                    break;
                case 3:
                    cursor.addRow(new Object[]{store.getInt(key, 0)});
                    break;
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String key = segments.get(1);
        SharedPreferenceStore store = getStore(uri);
        // The "value" entry is read in the form that the type names. An unknown type writes
        // nothing and reports 0 rows.
        switch (Integer.parseInt(segments.get(2))) {
            case 1:
                store.putBoolean(key, values.getAsBoolean("value"));
                break;
            case 2:
                store.putString(key, values.getAsString("value"));
                break;
            case 3:
                store.putInt(key, values.getAsInteger("value"));
                break;
            default:
                return 0;
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports one row whether or not the key existed.
        getStore(uri).remove(uri.getPathSegments().get(1));
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not served; writes go through update.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
