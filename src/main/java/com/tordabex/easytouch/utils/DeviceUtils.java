/*
 * Static device helpers for an Android app: converting dp sizes to pixels and applying them to
 * icons, reading total and free memory, checking location, mobile data and fingerprint readiness,
 * loading bundled fonts with a default fallback, and asking the status bar service to toggle
 * recent apps through reflection. The only shared state is a lazily built list of launcher
 * activities. getLauncherActivities fills it on first use and findLauncherActivity searches it.
 * clearLauncherCache must run before a later query can see apps installed or removed since then.
 */
package com.tordabex.easytouch.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordabex.easytouch.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DeviceUtils {

    public static void setIconSize(Context context, ImageView iconView, int iconSize) {
        // -3 is a sentinel meaning "use the app icon dimension", read back in dp; any value is
        // taken as dp and converted, so callers must not pass pixels.
        if (iconSize == -3) iconSize = Math.round(context.getResources().getDimension(R.dimen.size_icon_app) / context.getResources().getDisplayMetrics().density);
        // Assumes the view already carries layout params. Height and width get the same pixel
        // value, so the icon is always square.
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.height = dpToPx(iconSize, context);
        params.width = dpToPx(iconSize, context);
        iconView.setLayoutParams(params);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    public static String getTimestamp() {
        // Hyphen-separated, zero-padded fields with 24-hour time, formatted in the default locale
        // and time zone, so the result can go into a file name.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return df.format(Calendar.getInstance().getTime());
    }

    public static int dpToPx(int dp, Context context) {
        // A null context or a negative dp returns the input unchanged, so in those cases the
        // result is not in pixels.
        if (context == null || dp < 0) return dp;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        int pixels = (int) (Math.abs(dp) * scale + 0.5f);
        return pixels;
    }

    /**
     * Returns total RAM in bytes, or -1 when an IOException occurs opening or reading
     * /proc/meminfo.
     */
    public static long getTotalMemory(){
        long totalSize = -1;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader,8192);
            // Splitting on runs of whitespace turns a line like "MemTotal:   2048 kB" into
            // ["MemTotal:", "2048", "kB"]. parts[1] is then 2048, and the result is 2048 * 1024 =
            // 2097152 bytes. The long literal keeps the product in long arithmetic.
            String[] parts = bufferedReader.readLine().split("\\s+");
            // the first line of /proc/meminfo holds the total in kB
            totalSize = Integer.valueOf(parts[1]) * 1024L;

            bufferedReader.close();
        } catch (IOException e) {
            totalSize = -1;
        }

        return totalSize;
    }

    /**
     * Returns the system's current estimate of available memory in bytes, read fresh on each call.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // If the setting is absent, locationMode stays 0, which is LOCATION_MODE_OFF, so
                // location is reported as disabled.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat the setting lists the enabled providers, and any non-empty value
            // counts as enabled.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network type is checked, so a device connected over Wi-Fi alone returns
        // false.
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (ni != null && ni.isConnected()) ;
    }

    /**
     * Every exception is swallowed, so if any reflective step fails, for example a missing class
     * or method or a refused call, the method silently does nothing.
     */
    public static void toggleRecentApps() {
        try {
            // Fetches the status bar binder from ServiceManager, then wraps it with asInterface
            // from the first nested class of IStatusBarService. It then calls toggleRecentApps on
            // the resulting object.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Object statusBarBinder = getService.invoke(serviceManagerClass, "statusbar");
            Class<?> statusBarClass = Class.forName("com.android.internal.statusbar.IStatusBarService");
            Class<?> statusBarNestedClasses[] = statusBarClass.getClasses();
            Class<?> statusBarNestedClass = statusBarNestedClasses[0];
            Method asInterface = statusBarNestedClass.getMethod("asInterface", IBinder.class);
            Object statusBarObject = asInterface.invoke(null, (IBinder) statusBarBinder);
            Method toggle = statusBarNestedClass.getMethod("toggleRecentApps");
            toggle.invoke(statusBarObject);
        } catch (Exception ignored) {
        }
    }

    /**
     * Cached result of the launcher query, where null means not yet built. It is shared by every
     * caller in the process.
     */
    private static List<ResolveInfo> launcherActivities = null;

    public static List<ResolveInfo> getLauncherActivities(final PackageManager pm) {
        // Only the first call queries. Later calls return the same list object, even when a
        // different PackageManager is passed.
        if (launcherActivities == null) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launcherActivities = pm.queryIntentActivities(mainIntent, 0);
        }
        return launcherActivities;
    }

    public static ResolveInfo findLauncherActivity(final PackageManager pm, String activityName) {
        ResolveInfo found = null;
        for (ResolveInfo info : getLauncherActivities(pm)) {
            // Matches on the activity class name alone, returning the first hit or null when none
            // matches.
            if (info.activityInfo.name.equals(activityName)) {
                found = info;
                break;
            }
        }
        return found;
    }

    public static void clearLauncherCache() {
        if (launcherActivities != null) {
            // Clearing before dropping the reference also empties the list for any caller still
            // holding it from getLauncherActivities.
            launcherActivities.clear();
            launcherActivities = null;
        }
        // Only a request to the VM to collect garbage. It runs whether or not a cache existed.
        System.gc();
    }

    public static Typeface getRobotoLightTypeface(Context context) {
        Typeface typeface;

        try {
            // A missing or unreadable asset throws and falls back to Typeface.DEFAULT, so callers
            // always get a non-null typeface.
            typeface = Typeface
                    .createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    public static Typeface getRobotoCondensedLightTypeface(Context context) {
        Typeface typeface;

        try {
            // Same fallback to Typeface.DEFAULT as the Roboto Light loader.
            typeface = Typeface
                    .createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isFingerprintAvailable(Context context) {
        boolean isAvailable = false;
        // True only on API 23 or later with fingerprint hardware present and at least one
        // fingerprint enrolled; older releases always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

            if (fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) isAvailable = true;
            }
        }
        return isAvailable;
    }
}
