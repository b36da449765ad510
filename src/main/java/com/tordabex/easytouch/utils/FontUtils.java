package com.tordabex.easytouch.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Loads the bundled fonts and puts them in place of the system's default typefaces.
 */
public class FontUtils {
    private static final String TAG = FontUtils.class.getSimpleName();
    private static Typeface thinTypeface;

    /**
     * Replaces Typeface's static field of that name (SERIF, MONOSPACE, SANS_SERIF) with the asset
     * font, so views that use the default family show it.
     */
    public static void overrideFont(Context context, String typefaceFieldName, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(typefaceFieldName);
            // Any failure, such as a missing asset or field, is only logged, and the default font
            // stays.
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e(TAG, "cannot override " + typefaceFieldName + " with " + assetPath, e);
        }
    }

    /**
     * Loaded once and shared. synchronized keeps two threads from each creating a copy.
     */
    public static synchronized Typeface getTypeface(Context context) {
        if (thinTypeface == null) {
            thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        }
        return thinTypeface;
    }
}
