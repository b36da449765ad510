/*
 * Stores and reads the floating touch button's user settings through AppPreferences, and hosts
 * device helpers used around it: an accessibility-service check, freeing memory by killing
 * background apps, screenshot notifications, an uninstall tip dialog and recursive view enabling.
 * One shared instance is created through getInstance; on the first run its constructor writes
 * default shortcut slots before marking the first launch done. Shortcut slots are stored as a pair
 * of preference keys per position, an int type and a string data, and are rebuilt into
 * ShortcutItem objects on every read. Both screenshot notifications share notification id 1, so
 * each replaces the other and cancelNotification removes whichever is showing.
 */
package com.tordabex.easytouch.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.activity.DeviceAdministratorActivity;
import com.tordabex.easytouch.activity.NotifyScreenshotCompletedActivity;
import com.tordabex.easytouch.service.MyAccessibilityService;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.preferences.AppPreferences;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingsManager {
    private static final String TAG = SettingsManager.class.getSimpleName();

    /**
     * Context passed to the first getInstance call; it is kept for the life of the singleton, and
     * later callers' contexts are ignored here.
     */
    private Context context;

    private AppPreferences preferences = null;
    private NotificationManager notificationManager = null;
    private WindowManager windowManager = null;
    private Point screenSize = new Point();

    /**
     * Single shared instance, created lazily under instanceLock so two threads cannot each build
     * one and run the first-launch defaults twice.
     */
    private static SettingsManager instance = null;
    private static Object instanceLock = new Object();

    /**
     * Last uninstall tip dialog, kept so a new call can dismiss one that is still showing.
     */
    private Dialog dialog;

    /**
     * Returns the shared instance, building it on the first call; the context given on later calls
     * is not used for construction.
     */
    public static SettingsManager getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SettingsManager(context);
            }
            return instance;
        }
    }

    /**
     * Captures the screen size once here, so getTouchDotPosY keeps that size even if the display
     * later changes size or rotates.
     */
    private SettingsManager(Context context) {
        this.context = context;
        preferences = AppPreferences.getInstance(this.context.getApplicationContext());
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        // The flag is set only after every default has been written, so if construction fails part
        // way the defaults are written again on the next start.
        if (!isFirstLaunchDone()) {
            initDefaults();
            // Each getter below builds a ShortcutItem for all nine slots of its panel; their
            // returned maps are not kept.
            getMainItems();
            getSettingItems();
            getFavorItems();
            setFirstLaunchDone(true);
        }
    }

    private void initDefaults() {
        initMainItemDefaults();
        initSettingItemDefaults();
        initFavorItemDefaults();
    }

    // Default item types and action ids for the main panel
    private void initMainItemDefaults() {
        preferences.putInt("main_item_type2", 2);
        preferences.putInt("main_item_type4", 3);
        preferences.putInt("main_item_type5", 2);
        preferences.putInt("main_item_type6", 3);
        preferences.putInt("main_item_type8", 2);

        // Data values are stored as strings of numbers so that they share the string key format
        // used for every shortcut slot.
        preferences.putString("main_item_data2", String.valueOf(5));
        preferences.putString("main_item_data4", String.valueOf(18));
        preferences.putString("main_item_data5", String.valueOf(6));
        preferences.putString("main_item_data6", String.valueOf(17));

        preferences.putString("main_item_data8", String.valueOf(1));
    }

    // Default item types and action ids for the settings panel
    private void initSettingItemDefaults() {
        preferences.putInt("setting_item_type1", 2);
        preferences.putInt("setting_item_type2", 2);
        preferences.putInt("setting_item_type3", 2);
        preferences.putInt("setting_item_type4", 2);
        preferences.putInt("setting_item_type5", 3);

        preferences.putInt("setting_item_type6", 2);
        preferences.putInt("setting_item_type7", 2);
        preferences.putInt("setting_item_type8", 2);
        preferences.putInt("setting_item_type9", 2);

        preferences.putString("setting_item_data1", String.valueOf(4));
        preferences.putString("setting_item_data2", String.valueOf(23));
        preferences.putString("setting_item_data3", String.valueOf(9));
        preferences.putString("setting_item_data4", String.valueOf(8));
        preferences.putString("setting_item_data5", String.valueOf(19));

        preferences.putString("setting_item_data6", String.valueOf(12));
        preferences.putString("setting_item_data7", String.valueOf(15));
        preferences.putString("setting_item_data8", String.valueOf(10));
        preferences.putString("setting_item_data9", String.valueOf(13));
    }

    /**
     * Only favourite slot 5 gets a stored value; the other favourite slots fall back to the fixed
     * item built in getFavorItems.
     */
    private void initFavorItemDefaults() {
        preferences.putInt("favor_item_type5", 3);
        preferences.putString("favor_item_data5", String.valueOf(19));
    }

    /**
     * Builds slots 1 to 9 in order, keyed by position; a LinkedHashMap keeps that order for
     * iteration, and a slot whose stored type is 0 maps to null rather than an item.
     */
    public Map<Integer, ShortcutItem> getMainItems() {
        Map<Integer, ShortcutItem> items = new LinkedHashMap<>();
        int type;
        String data;
        for (int i = 1; i <= 9; i++) {
            type = preferences.getInt("main_item_type" + i, 0);
            data = preferences.getString("main_item_data" + i, "");
            if (type == 0) {
                // A null value keeps the position present in the map, so callers see all nine keys
                // and can tell an empty slot from a missing one.
                items.put(i, null);
            } else {
                items.put(i, ShortcutItem.createItem(context, type, data));
            }
        }
        return items;
    }

    /**
     * Same slot layout and empty-slot rule as getMainItems, read from the setting_item keys.
     */
    public Map<Integer, ShortcutItem> getSettingItems() {
        Map<Integer, ShortcutItem> items = new LinkedHashMap<>();
        int type;
        String data;
        for (int i = 1; i <= 9; i++) {
            type = preferences.getInt("setting_item_type" + i, 0);
            data = preferences.getString("setting_item_data" + i, "");
            if (type == 0) {
                items.put(i, null);
            } else {
                items.put(i, ShortcutItem.createItem(context, type, data));
            }
        }
        return items;
    }

    /**
     * Unlike the main and settings panels, an empty favourite slot never maps to null.
     */
    public Map<Integer, ShortcutItem> getFavorItems() {
        Map<Integer, ShortcutItem> items = new LinkedHashMap<>();
        int type;
        String data;
        for (int i = 1; i <= 9; i++) {
            type = preferences.getInt("favor_item_type" + i, 0);
            data = preferences.getString("favor_item_data" + i, "");
            if (type == 0) {
                // Type 0 means the slot was never set, so it is replaced by a fixed item of type 2
                // with data "14"; for example slot 1 with no stored keys yields that item, while
                // slot 5 yields its stored default.
                items.put(i, ShortcutItem.createItem(context, 2, "14"));
            } else {
                items.put(i, ShortcutItem.createItem(context, type, data));
            }
        }
        return items;
    }

    /**
     * A null data clears the slot by writing type 0 and an empty string, ignoring the type
     * argument; the position is not range-checked, and positions outside 1 to 9 are stored but
     * never read by getMainItems.
     */
    public void setMainItem(int pos, int type, String data) {
        if (data == null) {
            preferences.putInt("main_item_type" + pos, 0);
            preferences.putString("main_item_data" + pos, "");
        } else {
            preferences.putInt("main_item_type" + pos, type);
            preferences.putString("main_item_data" + pos, data);
        }
    }

    /**
     * Same clearing rule as setMainItem, applied to the settings panel keys.
     */
    public void setSettingItem(int pos, int type, String data) {
        if (data == null) {
            preferences.putInt("setting_item_type" + pos, 0);
            preferences.putString("setting_item_data" + pos, "");
        } else {
            preferences.putInt("setting_item_type" + pos, type);
            preferences.putString("setting_item_data" + pos, data);
        }
    }

    /**
     * Unlike the panel setters, a null data is passed straight to the preference store without
     * clearing the type.
     */
    public void setOneTouch(int type, String data) {
        preferences.putInt("one_touch_type", type);
        preferences.putString("one_touch_data", data);
    }

    public void setDoubleTouch(int type, String data) {
        preferences.putInt("double_touch_type", type);
        preferences.putString("double_touch_data", data);
    }

    public void setLongPress(int type, String data) {
        preferences.putInt("long_press_type", type);
        preferences.putString("long_press_data", data);
    }

    /**
     * When nothing was saved this builds an item from type 0 and data "25"; the type is handed to
     * createItem as is, with no empty-slot check.
     */
    public ShortcutItem getOneTouch() {
        int type = preferences.getInt("one_touch_type", 0);
        String data = preferences.getString("one_touch_data", String.valueOf(25));
        return ShortcutItem.createItem(context, type, data);
    }

    /**
     * Defaults differ per gesture: double touch falls back to type 2 and data "3".
     */
    public ShortcutItem getDoubleTouch() {
        int type = preferences.getInt("double_touch_type", 2);
        String data = preferences.getString("double_touch_data", String.valueOf(3));
        return ShortcutItem.createItem(context, type, data);
    }

    /**
     * Long press falls back to type 0 and data "26" when never saved.
     */
    public ShortcutItem getLongPress() {
        int type = preferences.getInt("long_press_type", 0);
        String data = preferences.getString("long_press_data", String.valueOf(26));
        return ShortcutItem.createItem(context, type, data);
    }

    public boolean isFirstLaunchDone() {
        return preferences.getBoolean("first_launch_app", false);
    }

    public void setFirstLaunchDone(boolean value) {
        preferences.putBoolean("first_launch_app", value);
    }

    public boolean isDontShowAgain() {
        return preferences.getBoolean("dont_show_again", false);
    }

    public void setDontShowAgain(boolean value) {
        preferences.putBoolean("dont_show_again", value);
    }

    public boolean isRootEnabled() {
        return preferences.getBoolean("enable_root", false);
    }

    public void setRootEnabled(boolean value) {
        preferences.putBoolean("enable_root", value);
    }

    /**
     * Defaults to true, so the touch button counts as enabled until the user turns it off; the key
     * spelling must stay as written or saved values are lost.
     */
    public boolean isAssistiveEnabled() {
        return preferences.getBoolean("enable_assisitive", true);
    }

    public void setAssistiveEnabled(boolean value) {
        preferences.putBoolean("enable_assisitive", value);
    }

    public int getTouchDotPosX() {
        return preferences.getInt("touch_dot_pos_x", 0);
    }

    /**
     * Defaults to half the screen height captured in the constructor, for example 960 on a
     * 1920-pixel-tall display, with getTouchDotPosX defaulting to the left edge at 0.
     */
    public int getTouchDotPosY() {
        return preferences.getInt("touch_dot_pos_y", screenSize.y / 2);
    }

    public int getTouchDotSize() {
        return preferences.getInt("touch_dot_size", 50);
    }

    public void setTouchDotSize(int size) {
        preferences.putInt("touch_dot_size", size);
    }

    /**
     * Default of 220 fits an alpha range of 0 to 255.
     */
    public int getTouchDotTransparency() {
        return preferences.getInt("touch_dot_transparency", 220);
    }

    public void setTouchDotTransparency(int transparency) {
        preferences.putInt("touch_dot_transparency", transparency);
    }

    public void setTouchDotPosition(int posX, int posY) {
        preferences.putInt("touch_dot_pos_x", posX);
        preferences.putInt("touch_dot_pos_y", posY);
    }

    public void setRate(boolean rate) {
        preferences.putBoolean("rate", rate);
    }

    public boolean activatePremium() {
        preferences.getBoolean("premium_value", true);
        return true;
    }

    public void setShowBatteryCharging(boolean isShow) {
        preferences.putBoolean("show_battery_charging", isShow);
    }

    public boolean isShowBatteryCharging() {
        return preferences.getBoolean("show_battery_charging", true);
    }

    public void setPremiumValue(boolean value) {
        preferences.putBoolean("premium_value", value);
    }

    public int getTouchPanelColor() {
        return preferences.getInt("touch_panel_color", Color.parseColor("#252525"));
    }

    public void setTouchPanelColor(int color) {
        preferences.putInt("touch_panel_color", color);
    }

    /**
     * Stores a drawable resource id, so a saved value may stop matching the intended icon if
     * resource ids change between builds.
     */
    public Integer getTouchDotIconSelected() {
        return preferences.getInt("touch_dot_icon_selected", R.drawable.theme_white2);
    }

    public void setTouchDotIconSelected(Integer res) {
        preferences.putInt("touch_dot_icon_selected", res);
    }

    public void setShowScreensaver(boolean isShow) {
        preferences.putBoolean("show_screensaver", isShow);
    }

    public boolean isShowScreensaver() {
        return preferences.getBoolean("show_screensaver", true);
    }

    /**
     * Builds the component name "package/fully.qualified.ServiceClass" and looks for it in the
     * system's colon-separated list of enabled accessibility services.
     */
    public boolean isAccessibilityServiceEnabled() {
        int accessibilityEnabled = 0;
        final String service = context.getPackageName() + "/" + MyAccessibilityService.class.getName();
        try {
            // If the global accessibility switch setting is missing, accessibilityEnabled stays 0
            // and the method returns false without reading the list.
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();

                    // Compared ignoring case; for example "com.other/com.other.S:" followed by
                    // this app's component name matches on the second token.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Frees memory by asking the system to kill background processes of installed apps, then
     * reports how much available memory rose after a short delay.
     */
    public void releaseMemory(Context context) {
        final Context appContext = context.getApplicationContext();
        // Available memory is converted from bytes to whole megabytes before and after, so the
        // difference is in megabytes.
        final long availableBeforeMb = (DeviceUtils.getAvailableMemory(context) / (1024 * 1024));
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // Skips system apps and this app itself, so only other user-installed packages are
            // killed.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if (packageInfo.packageName.equals(context.getPackageName()))
                continue;
            Log.d("KillProcessUtils", "" + packageInfo.packageName);
            activityManager.killBackgroundProcesses(packageInfo.packageName);
        }

        // Waits 400 ms before measuring again; the 5 ms ticks do nothing, and the timer uses the
        // application context because it fires after this call has returned.
        CountDownTimer countDownTimer = new CountDownTimer( 400 , 5) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                long releasedMb = (DeviceUtils.getAvailableMemory(appContext) / (1024 * 1024)) - availableBeforeMb;
                // Gains under 20 MB, including zero or negative ones, show a generic message; for
                // example 800 MB before and 850 MB after shows the release message followed by "50
                // Mb".
                if (releasedMb < 20) {
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.str_released), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.str_release_ram) + " " + (int) (releasedMb) + " Mb", Toast.LENGTH_SHORT).show();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Shows an auto-cancelling notification while a screenshot is being saved, with the launcher
     * icon scaled to the notification size dimension as the large image.
     */
    public void showScreenshotSavingNotification(Context context) {
        String title = context.getString(R.string.str_saving_screenshot);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_photo_size_select_large_white_48dp)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, (int) context.getResources().getDimension(R.dimen.size_notification),
                        (int) context.getResources().getDimension(R.dimen.size_notification), true))
                .setAutoCancel(true)
                .build();
        // Uses id 1, which showScreenshotCapturedNotification later reuses so the finished
        // notification replaces this one.
        notificationManager.notify(1, notification);
        if (icon != null) {
            icon.recycle();
        }
    }

    /**
     * Decodes the saved file itself for both the large icon and the expanded big-picture image of
     * the notification.
     */
    public void showScreenshotCapturedNotification(Context context, String pathFile) {
        Bitmap icon = BitmapFactory.decodeFile(pathFile);
        String title = context.getString(R.string.str_captured);
        String subtitle = context.getString(R.string.str_view_screenshot);

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.parse("file://" + pathFile), "image/*");
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent piView = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_ONE_SHOT);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share screen captured");
        Uri screenshotUri = Uri.fromFile(new File(pathFile));
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        // All three PendingIntents use request code 0 but wrap different intents, so they do not
        // overwrite one another; the flags choose one-shot, update-in-place and
        // cancel-and-recreate behaviour respectively.
        PendingIntent piShare = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The second action opens NotifyScreenshotCompletedActivity with the file path in the
        // "path" extra.
        Intent openIntent = new Intent(context, NotifyScreenshotCompletedActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.putExtra("path", pathFile);
        PendingIntent piOpen = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setSmallIcon(R.drawable.ic_photo_size_select_large_white_48dp)
                .setLargeIcon(icon)
                .setContentIntent(piView)
                .addAction(R.drawable.transparent, context.getString(R.string.str_share), piShare)
                .addAction(R.drawable.transparent, context.getString(R.string.str_delete_notifi), piOpen)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(icon))
                .setAutoCancel(true)
                .build();
        notificationManager.notify(1, notification);
        if (icon != null) {
            icon.recycle();
        }
    }

    public void cancelNotification() {
        notificationManager.cancel(1);
    }


    /**
     * Asks the media scanner to index the file so galleries can find it; when skipNotification is
     * false, the completion callback waits one second and then shows the captured notification for
     * the same path.
     */
    public void scanMediaFile(final Context context, final String path, final boolean skipNotification) {
        MediaScannerConnection.scanFile(context,
                new String[]{path},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        if (!skipNotification) {
                            SystemClock.sleep(1000);
                            showScreenshotCapturedNotification(context, path);
                        }
                    }
                });
    }

    /**
     * Dismisses any dialog still shown from an earlier call, then builds a new untitled dialog
     * with a transparent background and a custom animation.
     */
    public void showUninstallTipDialog(final Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // A system alert window type lets the dialog appear from a service or other non-activity
        // context, given the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setContentView(R.layout.dialog_tip_uninstall);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btnKnow = (TextView) dialog.findViewById(R.id.btn_know);
        TextView txtTips = (TextView) dialog.findViewById(R.id.txt_tips);
        // On API 24 and later the flagged fromHtml overload is used, since the single-argument
        // form is deprecated there; the text is read from the singleton's context, not the one
        // passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTips.setText(Html.fromHtml(this.context.getResources().getString(R.string.str_tip_uninstall_2), Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtTips.setText(Html.fromHtml(this.context.getResources().getString(R.string.str_tip_uninstall_2)));
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the device administrator screen from the application context, which is
                // why FLAG_ACTIVITY_NEW_TASK is added.
                Intent intent = new Intent(context.getApplicationContext(), DeviceAdministratorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.getApplicationContext().startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies the enabled state depth-first to the view and every descendant, including the
     * ViewGroup itself.
     */
    public void setViewEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Image views are also dimmed to 20 percent opacity when disabled and restored to full
        // opacity when enabled, since disabling alone does not change how an image looks.
        if (view instanceof ImageView) {
            if (!enabled) {
                view.setAlpha(0.2f);
            } else {
                view.setAlpha(1f);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int idx = 0; idx < vg.getChildCount(); idx++) {
                setViewEnabledRecursive(vg.getChildAt(idx), enabled);
            }
        }
    }
}
