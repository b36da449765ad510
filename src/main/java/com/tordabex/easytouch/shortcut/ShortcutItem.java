/*
 * Turns a panel entry's type and value into a label and icon, and runs what happens when the entry
 * is used. createItem and createDefaultItem both build an item from a stored (type, value) pair.
 * createItem reads live system state so the icon shows whether Wi-Fi, Bluetooth, rotation,
 * brightness and similar features are on, while createDefaultItem uses fixed icons. performAction
 * and openSettingsForAction switch on the same numeric action codes to toggle a feature, open a
 * settings screen, or start a service or activity. Toggling branches rewrite the item's icon or
 * label in place. The static camera field carries the flashlight's on state across calls and
 * items, and createItem reads it to pick the flashlight icon.
 */
package com.tordabex.easytouch.shortcut;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.activity.BrightnessConfigActivity;
import com.tordabex.easytouch.activity.PickUpAppActivity;
import com.tordabex.easytouch.activity.ScreenCaptureActivity;
import com.tordabex.easytouch.activity.ScreenSaverActivity;
import com.tordabex.easytouch.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch.service.MyAccessibilityService;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.utils.RootUtils;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.view.TouchDotController;

import java.io.File;

/**
 * One entry on the floating panel: a label, an icon, a type and a value. Type 1 is an app shortcut,
 * whose value is "package:class"; for the other types the value is a numeric action code.
 */
public class ShortcutItem {
    /**
     * Log tag, used when the screenshot directory cannot be created.
     */
    private static final String TAG = ShortcutItem.class.getSimpleName();
    /**
     * Text shown for the entry. It may be empty, as for the pick-up and back-to-panel entries, and
     * the auto-rotate toggle rewrites it.
     */
    private String label;
    /**
     * Drawable resolved when the item is built. performAction replaces it after the Wi-Fi,
     * Bluetooth, rotation and flashlight toggles.
     */
    private Drawable icon;
    /**
     * For type 1 this is the "package:class" string. Otherwise it is a decimal action code, which
     * every switch in this class parses with Integer.parseInt. Together with type, it is the
     * item's identity in isSameAction.
     */
    private String value;
    /**
     * The value 1 selects the app-shortcut path in both factories, and any other value uses the
     * numeric action switch. No method here changes it after construction.
     */
    private int type;

    /**
     * Leaves every field at its default: null label, icon and value, and type 0. performAction on
     * such an item fails, because Integer.parseInt(null) throws NumberFormatException.
     */
    public ShortcutItem() {
    }

    /**
     * Loads the drawable for iconRes and delegates to the four-argument constructor.
     */
    public ShortcutItem(Context context, String label, int iconRes, int type, String value) {
        // iconRes must name an existing drawable. The factories pass -1 when no case matched, and
        // getDrawable then throws Resources.NotFoundException.
        this(label, context.getResources().getDrawable(iconRes), type, value);
    }

    /**
     * Takes a ready drawable, so app shortcuts can carry the icon loaded from the PackageManager
     * instead of a resource id.
     */
    public ShortcutItem(String label, Drawable icon, int type, String value) {
        this.label = label;
        this.icon = icon;
        this.type = type;
        this.value = value;
    }

    /**
     * Runs the primary action of an item whose value is a numeric code. The value must parse as an
     * int; an app item's "package:class" value makes parseInt throw NumberFormatException.
     * position is read only by code 14. Codes with no case here (0, 17, 18, 19, 25, 26 and
     * anything outside 0 to 26) fall through and do nothing. Several branches mutate item's icon
     * or label to match the new state, so the panel shows the change only when it reads the item
     * again.
     */
    public static void performAction(Context context, int position, ShortcutItem item) {
        int action = Integer.parseInt(item.getValue());
        switch (action) {
            case 1: // home
                // ACTION_MAIN with CATEGORY_HOME resolves to the launcher. The NEW_TASK flag is
                // needed because the activity is started from the application context, which is
                // not an activity.
                Intent intentHome = new Intent(Intent.ACTION_MAIN);
                intentHome.addCategory(Intent.CATEGORY_HOME);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intentHome);
                break;
            case 2: // back
                // The back press is sent to MyAccessibilityService as an intent whose action
                // string the service has to recognise. When the service is not enabled, a toast is
                // shown and the system accessibility settings screen opens instead; nothing is
                // pressed in that case.
                if(SettingsManager.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent intentGlobalAction = new Intent(context, MyAccessibilityService.class);
                    intentGlobalAction.setAction("com.tordabex.easytouch_ACTION_BACK");
                    intentGlobalAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(intentGlobalAction);
                }
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentAccessibilitySetting = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intentAccessibilitySetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentAccessibilitySetting);
                }
                break;
            case 3: // recent apps
                // Recent apps is delegated entirely to DeviceUtils; the item is not changed.
                DeviceUtils.toggleRecentApps();
                break;
            case 4: // wifi
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Reads the current Wi-Fi state and requests the opposite. The icon is set for the
                // requested state right away, not after the radio has actually switched.
                if (wifiManager.isWifiEnabled()){
                    wifiManager.setWifiEnabled(false);
                    item.setIcon(context.getResources().getDrawable(R.drawable.ic_signal_wifi_off));
                }
                else {
                    wifiManager.setWifiEnabled(true);
                    item.setIcon(context.getResources().getDrawable(R.drawable.ic_signal_wifi_on));
                }
                break;
            case 5:  //silent   vibrate   ring
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Cycles the ringer one step per tap: normal to vibrate, vibrate to silent, silent
                // to normal. A mode matching none of the three cases is left unchanged. The item's
                // icon and label are not touched here; createItem shows the new mode the next time
                // it builds the item.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        break;
                }
                break;
            case 6: // lock screen
                // The screensaver activity is used only when both the screensaver setting is on
                // and a fingerprint sensor is available. With either one false, the device-admin
                // path below runs instead.
                if (SettingsManager.getInstance(context.getApplicationContext()).isShowScreensaver()
                        && DeviceUtils.isFingerprintAvailable(context.getApplicationContext())) {
                    Intent intentScreensaver = new Intent(context, ScreenSaverActivity.class);
                    intentScreensaver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentScreensaver);
                } else {
                    DevicePolicyManager deviceManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    ComponentName compName = new ComponentName(context.getApplicationContext(), MyDeviceAdminReceiver.class);
                    // lockNow throws SecurityException unless the receiver is an active device
                    // admin, so activation is checked first. Without it, the SettingsManager
                    // dialog is shown and the screen stays unlocked.
                    boolean isActive = deviceManager.isAdminActive(compName);
                    if (isActive) {
                        deviceManager.lockNow();
                    } else {
                        SettingsManager.getInstance(context).showUninstallTipDialog(context);
                    }
                }
                break;
            case 7: // bluetooth
                // Follows the same flip pattern as Wi-Fi. enable and disable only request the
                // change, and the icon shows the requested state immediately.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                    item.setIcon(context.getResources().getDrawable(R.drawable.ic_bluetooth_disabled));
                }
                else {
                    bluetoothAdapter.enable();
                    item.setIcon(context.getResources().getDrawable(R.drawable.ic_bluetooth_enabled));
                }
                break;
            case 8: // location
                // Location is not switched here; the system location settings screen is opened and
                // the item stays as it is.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            case 9: // auto rotate
                // ACCELEROMETER_ROTATION is read with a default of 0, so a missing value counts as
                // off and the first tap turns rotation on. The value 1 becomes 0, with the
                // portrait-lock icon and label. Any other value becomes 1, with the auto-rotate
                // icon and label.
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    item.setIcon(context.getResources().getDrawable(R.drawable.ic_screen_lock_portrait_white_18dp));
                    item.setLabel(context.getString(R.string.item_potrait));
                } else {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    item.setIcon(context.getResources().getDrawable(R.drawable.ic_rotation_enable));
                    item.setLabel(context.getString(R.string.item_autorotate));
                }
                break;

            case 10: // flashlight
                // A null camera means the torch is off. When the device reports a flash, the
                // camera is opened, switched to torch mode, previewed and kept in the static
                // field. The next call finds it non-null, stops the preview, releases the camera
                // and clears the field. Without a flash feature only a toast appears and the field
                // stays null, so the next tap tries again.
                if (camera == null) {
                    if (context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
                        camera = Camera.open();
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        camera.startPreview();
                        item.setIcon(context.getResources().getDrawable(R.drawable.ic_flashlight_72_white));
                    }
                    else {
                        Toast.makeText(context, "Cannot turn on flashligth", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Releasing the camera before clearing the field frees it for other users. The
                    // cleared field makes createItem pick the off icon again.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    item.setIcon(context.getResources().getDrawable(R.drawable.ic_flashlight_72_grey));
                }
                break;

            case 11: // airplane mode
                // Airplane mode is not switched here; the system airplane-mode settings screen is
                // opened.
                Intent intentAirplane = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentAirplane.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAirplane);
                break;

            case 12: // volume up
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;

            case 13: // volume down
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;

            case 14: // pick up app
                Intent intentPickUp = new Intent(context, PickUpAppActivity.class);
                // EXCLUDE_FROM_RECENTS keeps the picker out of the recent-apps list.
                intentPickUp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The picker receives the position one-based: position 0 becomes 1.
                intentPickUp.putExtra("position", position + 1);
                context.startActivity(intentPickUp);
                break;

            case 15: // brightness
                //store the current auto-brightness mode value
                int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                try {
                    // If the setting is missing, the automatic default from above is kept, so the
                    // tap takes the first branch below and sets brightness 10.
                    brightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                //turn off auto-brightness mode
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                //change the brightness value
                int brightness = 0;
                // One tap moves through a four-step cycle: automatic, then 10, then 120, then 255,
                // then automatic again. Example: in manual mode with a current value of 80, the
                // low branch writes 120 and the activity receives 120. At 255 the mode is set back
                // to automatic and no activity starts. Below 5 in manual mode nothing is written,
                // brightness stays 0, and the activity still starts with 0.
                if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    brightness = 10;
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                }
                else {
                    if(BrightnessConfigActivity.getScreenBrightness(context) == 255) { //brightness = hight, set brightness = auto
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        // This break leaves the whole case 15, so BrightnessConfigActivity is not
                        // started on the step back to automatic. The mode was forced to manual
                        // above and is restored here.
                        break;
                    }
                    else if (BrightnessConfigActivity.getScreenBrightness(context) < 255 && BrightnessConfigActivity.getScreenBrightness(context) >= 120) { //brightness = medium -> change to hight
                        brightness = 255;
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                    }
                    else {
                        if(BrightnessConfigActivity.getScreenBrightness(context) >= 5 && BrightnessConfigActivity.getScreenBrightness(context) < 120) { //brightness = low -> change to medium
                            brightness = 120;
                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                        }
                    }
                }

                //show views that have been changed
                Intent intentBrightness = new Intent(context, BrightnessConfigActivity.class);
                intentBrightness.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The key "brightness value", with its space, has to match what
                // BrightnessConfigActivity reads for it.
                intentBrightness.putExtra("brightness value", brightness);
                // Started from the application context, which is why NEW_TASK is set on this
                // intent.
                context.getApplicationContext().startActivity(intentBrightness);
                break;

            case 16: // notification menu
                // Same accessibility-service pattern as back, with the notification action string.
                // This tap opens the notification shade, while openSettingsForAction sends the
                // quick-setting action instead.
                if(SettingsManager.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent intentGlobalAction = new Intent(context, MyAccessibilityService.class);
                    intentGlobalAction.setAction("com.tordabex.easytouch_ACTION_NOTIFICATION");
                    intentGlobalAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(intentGlobalAction);
                }
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentAccessibilitySetting = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intentAccessibilitySetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentAccessibilitySetting);
                }
                break;

            case 22: // power
                // Same accessibility-service pattern as back, with the power action string;
                // openSettingsForAction sends the same request.
                if(SettingsManager.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent intentGlobalAction = new Intent(context, MyAccessibilityService.class);
                    intentGlobalAction.setAction("com.tordabex.easytouch_ACTION_POWER");
                    intentGlobalAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(intentGlobalAction);
                }
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentAccessibilitySetting = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intentAccessibilitySetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentAccessibilitySetting);
                }
                break;
            case 23: // mobile data
                Intent intentNetMode = new Intent(Intent.ACTION_MAIN);
                // Names a settings activity by explicit package and class. If a device lacks that
                // component, startActivity throws ActivityNotFoundException, which is not caught
                // here.
                intentNetMode.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                // CLEAR_TOP together with NEW_TASK brings an existing instance of that settings
                // screen forward instead of stacking another copy.
                intentNetMode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNetMode);
                break;
            case 21: // screenshot
                // path and isDone are read only by the pre-Lollipop branch. path stays empty when
                // no capture command runs.
                String path = "";
                boolean isDone = true;
                // On Lollipop and later the capture happens in ScreenCaptureActivity. This method
                // only hides the dot and starts that activity; it neither shows the dot again nor
                // scans any file on this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // hide the floating button before capturing
                    TouchDotController.getInstance(context).hide();
                    // bring up the screenshot activity to make a screenshot
                    Intent intentScreenshot = new Intent(context, ScreenCaptureActivity.class);
                    intentScreenshot.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentScreenshot);
                } else {
                    // Older versions capture with the screencap binary through root. isRootEnabled
                    // is the stored flag, and once it is true, root is not probed again on later
                    // taps.
                    if (SettingsManager.getInstance(context).isRootEnabled()) {
                        // Blocks the calling thread for 350 ms before hiding the dot and posting
                        // the saving notification.
                        SystemClock.sleep(350);
                        TouchDotController.getInstance(context).hide();
                        SettingsManager.getInstance(context).showScreenshotSavingNotification(context);
                        File screenshotFolder = new File(screenshotDir);
                        // A missing directory that cannot be created ends the capture with isDone
                        // false and the dot shown again. The media scan is then skipped.
                        if (!screenshotFolder.exists() && !screenshotFolder.mkdirs()) {
                            Log.e(TAG, "Failed to create file storage directory.");
                            isDone = false;
                            TouchDotController.getInstance(context).show();
                        }
                        else {
                            // The file name combines the directory, "/Screenshot_", a timestamp
                            // from DeviceUtils and ".png". screencap -p writes PNG data to that
                            // path.
                            path = screenshotDir + "/Screenshot_" + DeviceUtils.getTimestamp() + ".png";
                            RootUtils.getInstance().execute("/system/bin/screencap -p " + path);
                        }
                    }
                    else {
                        // With the flag unset, root is probed and the result is stored, so a
                        // successful probe sends later taps down the branch above. Without root a
                        // toast appears and isDone becomes false; the dot was never hidden on this
                        // path.
                        boolean isRootEnabled = RootUtils.isRootAvailable(context);
                        SettingsManager.getInstance(context).setRootEnabled(isRootEnabled);
                        if (!isRootEnabled) {
                            Toast.makeText(context, R.string.no_root_tip, Toast.LENGTH_LONG).show();
                            isDone = false;
                        } else {
                            // Fetches the RootUtils instance before capturing. The returned value
                            // is not kept, and execute below obtains the instance again.
                            RootUtils.getInstance();

                            SystemClock.sleep(350);
                            TouchDotController.getInstance(context).hide();
                            SettingsManager.getInstance(context).showScreenshotSavingNotification(context);
                            File screenshotFolder = new File(screenshotDir);
                            if (!screenshotFolder.exists() && !screenshotFolder.mkdirs()) {
                                Log.e(TAG, "Failed to create file storage directory.");
                                isDone = false;
                                TouchDotController.getInstance(context).show();
                            }
                            else {
                                path = screenshotDir + "/Screenshot_" + DeviceUtils.getTimestamp() + ".png";
                                RootUtils.getInstance().execute("/system/bin/screencap -p " + path);
                            }
                        }
                    }

                    // The dot is shown again and the file is handed to the media scanner only when
                    // the capture path ran to completion. When isDone is false, the dot was either
                    // never hidden or has been shown again above.
                    if (isDone) {
                        TouchDotController.getInstance(context).show();
                        // path is the file just written by screencap, or empty if the capture
                        // command was never reached.
                        SettingsManager.getInstance(context).scanMediaFile(context, path, false);
                    }
                }

                break;
            case 20: // release memory
                // Memory release is delegated to SettingsManager; the item is not changed.
                SettingsManager.getInstance(context).releaseMemory(context);
                break;

            case 24: // camera
                // Started without a result callback, so no image or result comes back to this
                // class.
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentCamera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentCamera);
                break;
        }
    }

    /**
     * Runs the secondary action for an item, under the same parse rule as performAction. Only
     * codes 1, 4, 5, 7, 8, 11, 15, 16, 17, 22 and 23 have a case; all others do nothing. Most
     * cases open a system settings screen, and no case changes the item's icon or label.
     */
    public static void openSettingsForAction(Context context, int position, ShortcutItem item) {
        int action = Integer.parseInt(item.getValue());
        switch (action) {
            case 4: // wifi
                // ACTION_PICK_WIFI_NETWORK opens the Wi-Fi network list instead of toggling the
                // radio.
                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            case 5: // sound mode
                Intent intentSound = new Intent(Settings.ACTION_SOUND_SETTINGS);
                intentSound.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentSound);
                break;

            case 11: // airplane mode
                Intent intentAirplane = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentAirplane.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAirplane);
                break;

            case 8: // location
                Intent intentLocation = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intentLocation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentLocation);
                break;

            case 7: // bluetooth
                // Building an empty intent and then calling setAction gives the same intent as
                // passing the action to the constructor, as the other cases do.
                Intent intentBluetooth = new Intent();
                intentBluetooth.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                intentBluetooth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentBluetooth);
                break;

            case 1: // home: long press shows recent apps
                // Code 1 leads to recent apps here, the same call that performAction makes for
                // code 3.
                DeviceUtils.toggleRecentApps();
                break;

            case 17: // device settings
                Intent intentSetting = new Intent(Settings.ACTION_SETTINGS);
                intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentSetting);
                break;

            case 15: // brightness
                // The brightness entry's secondary action is the system display settings screen,
                // not the in-app brightness cycle.
                Intent intentDisplay = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                intentDisplay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentDisplay);
                break;

            case 16: // notification menu
                if(SettingsManager.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent intentGlobalAction = new Intent(context, MyAccessibilityService.class);
                    // Sends the quick-setting action string, unlike performAction's code 16, which
                    // sends the notification action.
                    intentGlobalAction.setAction("com.tordabex.easytouch_ACTION_QUICK_SETTING");
                    intentGlobalAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(intentGlobalAction);
                }
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentAccessibilitySetting = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intentAccessibilitySetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentAccessibilitySetting);
                }
                break;
            case 22: // power
                // Identical to performAction's code 22: the power action when the service is
                // enabled, otherwise the toast and accessibility settings.
                if(SettingsManager.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent intentGlobalAction = new Intent(context, MyAccessibilityService.class);
                    intentGlobalAction.setAction("com.tordabex.easytouch_ACTION_POWER");
                    intentGlobalAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(intentGlobalAction);
                }
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentAccessibilitySetting = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intentAccessibilitySetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentAccessibilitySetting);
                }
                break;
            case 23: // mobile data
                Intent intentNetMode = new Intent(Intent.ACTION_MAIN);
                // Same explicit settings component as performAction's code 23, with the same
                // ActivityNotFoundException risk if it is absent.
                intentNetMode.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                intentNetMode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNetMode);
                break;
        }
    }


    /**
     * Two null items count as the same. One null does not match. Otherwise only type and value are
     * compared; label and icon are ignored. item1.value must be non-null.
     */
    public static boolean isSameAction(ShortcutItem item1, ShortcutItem item2) {
        if (item1 == null && item2 == null)
            return true;
        if (item1 == null || item2 == null)
            return false;

        // Example: two items with type 2 and value "4" match even after one of them had its icon
        // swapped by a Wi-Fi toggle.
        if (item1.type == item2.type
                && item1.value.equals(item2.value))
            return true;
        return false;
    }

    /**
     * Builds an item whose icon, and for some codes its label, reflect system state at the moment
     * of the call. It returns null for an empty value, a malformed app value or an app whose
     * launcher activity cannot be found. For types other than 1, a value that is not a decimal
     * integer makes parseInt throw NumberFormatException.
     */
    public static ShortcutItem createItem(Context context, int type, String value) {
        ShortcutItem item = null;
        CharSequence label = "";
        int iconRes = -1;

        if (DeviceUtils.isEmpty(value)) {
            return null;

        } else if (type == 1) { // application shortcut, value is "package:class"
            // Example: "com.a:com.a.Main" splits into two parts and is accepted. "com.a" gives one
            // part and "a:b:c" gives three, and both return null.
            String packageClassName[] = value.split(":");
            if (packageClassName == null || packageClassName.length != 2)
                return null;

            PackageManager pm = context.getPackageManager();
            // Only the class part is passed to the launcher lookup; the package part is used
            // solely for the two-part check.
            ResolveInfo resolveInfo = DeviceUtils.findLauncherActivity(pm, packageClassName[1]);
            if (resolveInfo == null)
                return null;
            // Label and icon come from the resolved activity, so they follow whatever app is
            // installed.
            label = resolveInfo.loadLabel(pm);
            Drawable icon = resolveInfo.loadIcon(pm);
            item = new ShortcutItem((String)label, icon, type, value);
            return item;
        } else {
            // Every code from 0 to 26 has a case. Any other code keeps the empty label and iconRes
            // -1, and the constructor then fails on the resource lookup.
            int actionIndex = Integer.parseInt(value);
            switch (actionIndex) {
                case 0: // none
                    label = context.getString(R.string.item_none);
                    iconRes = R.drawable.action_add;
                    break;
                case 1: // home
                    label = context.getString(R.string.item_home);
                    iconRes = R.drawable.ic_home_selector;
                    break;
                case 3: // recent apps
                    label = context.getString(R.string.item_recent);
                    iconRes = R.drawable.ic_recent_task_selector;
                    break;
                case 2: // back
                    label = context.getString(R.string.item_back);
                    iconRes = R.drawable.ic_back_selector;
                    break;
                case 4: // wifi
                    label = context.getString(R.string.item_wifi);
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // The selector is chosen from the Wi-Fi state at creation time. Later taps
                    // replace the icon through setIcon in performAction.
                    iconRes = wifiManager.isWifiEnabled() ? R.drawable.ic_wifi_enable_selector : R.drawable.ic_wifi_disable_selector;
                    break;
                case 5: // sound mode
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Label and icon both follow the ringer mode. Example: in vibrate mode the
                    // item shows item_vibrate with the vibrate selector. A mode outside these
                    // three keeps iconRes -1.
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            label = context.getString(R.string.item_silent);
                            iconRes = R.drawable.ic_silent_selector;
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            label = context.getString(R.string.item_ring);
                            iconRes = R.drawable.ic_ring_selector;
                            break;

                        case AudioManager.RINGER_MODE_VIBRATE:
                            label = context.getString(R.string.item_vibrate);
                            iconRes = R.drawable.ic_vibrate_selector;
                            break;
                    }
                    break;
                case 6: // lock screen
                    label = context.getString(R.string.item_lock);
                    iconRes = R.drawable.ic_lock_selector;
                    break;
                case 17: // device settings
                    label = context.getString(R.string.item_device);
                    iconRes = R.drawable.ic_device_selector;
                    break;
                case 7: // bluetooth
                    label = context.getString(R.string.item_bluetooth);
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    iconRes = bluetoothAdapter.isEnabled() ? R.drawable.ic_bluetooth_enable_selector : R.drawable.ic_bluetooth_disable_selector;
                    break;
                case 8: // location
                    // Only the icon depends on DeviceUtils.isLocationEnabled; both branches use
                    // the same label.
                    if (!DeviceUtils.isLocationEnabled(context)){
                        label = context.getString(R.string.item_location);
                        iconRes = R.drawable.ic_location_disable_selector;
                    } else {
                        label = context.getString(R.string.item_location);
                        iconRes = R.drawable.ic_location_enable_selector;
                    }
                    break;
                case 24: // camera
                    label = context.getString(R.string.item_camera);
                    iconRes = R.drawable.ic_camera;
                    break;

                case 9: // auto rotate
                    // Reads the same setting as performAction's code 9, with the same default of
                    // 0. The value 1 gives the auto-rotate label and icon; anything else gives the
                    // portrait label.
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        label = context.getString(R.string.item_autorotate);
                        iconRes = R.drawable.ic_rotate_enable_selector;
                    } else {
                        label = context.getString(R.string.item_potrait);
                        iconRes = R.drawable.ic_rotation_disable_selector;
                    }
                    break;

                case 11: // airplane mode
                    label = context.getString(R.string.item_airplane);
                    // Reads the airplane flag with a default of 0, so a missing value shows the
                    // disabled icon. The item only displays the state; tapping it opens settings.
                    boolean isAirplaneEnabled = (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
                    iconRes = isAirplaneEnabled ? R.drawable.ic_airplane_mode_enable_selector : R.drawable.ic_airplane_mode_disable_selector;
                    break;

                case 10: // flashlight
                    label = context.getString(R.string.item_flashlight);
                    // Reads the static camera field. A non-null value means performAction turned
                    // the torch on earlier in this process and has not turned it off since.
                    iconRes = (camera == null) ? R.drawable.ic_flashlight_disable_selector : R.drawable.ic_flashlight_enable_selector;
                    break;

                case 14: // pick up app
                    // The pick-up slot shows only the add icon, with no text.
                    label = "";
                    iconRes = R.drawable.action_add;
                    break;

                case 12: // volume up
                    label = context.getString(R.string.item_volumeup);
                    iconRes = R.drawable.ic_volumn_up_selector;
                    break;

                case 13: // volume down
                    label = context.getString(R.string.item_volumedown);
                    iconRes = R.drawable.ic_volumn_down_selector;
                    break;

                case 21: // screenshot
                    label = context.getString(R.string.item_screenshot);
                    iconRes = R.drawable.ic_screenshot_selector;
                    break;

                case 15: // brightness
                    label = context.getString(R.string.item_brightness);
                    // Icon thresholds: automatic mode gives the auto icon. In manual mode, 255
                    // gives high, above 15 gives medium and anything else gives low. Example: the
                    // 10 that performAction sets after automatic gives low, 120 gives medium, and
                    // 255 gives high. The bounds differ from performAction's 5 and 120, so a value
                    // of 100 shows medium while performAction treats it as low and raises it to
                    // 120.
                    int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

                    try {
                        brightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    //check the brightness mode if AUTO -> change the icon to AUTOMATIC icon
                    if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        iconRes = R.drawable.ic_brightness_auto_selector;
                    } else {
                        if (BrightnessConfigActivity.getScreenBrightness(context) == 255)
                            iconRes = R.drawable.ic_brightness_hight_selector;
                        else if (BrightnessConfigActivity.getScreenBrightness(context) > 15)
                            iconRes = R.drawable.ic_brightness_medium_selector;
                        else
                            iconRes = R.drawable.ic_brightness_low_selector;
                    }

                    break;

                case 16: // notification menu
                    iconRes = R.drawable.ic_notification_selector;
                    label = context.getString(R.string.item_menu);
                    break;

                case 19: // back to previous panel
                    iconRes = R.drawable.back_panel_selector;
                    label = "";
                    break;

                case 18: // favorites
                    iconRes = R.drawable.ic_favor_selector;
                    label = context.getString(R.string.item_favor);
                    break;

                case 22: // power
                    iconRes = R.drawable.ic_power_selector;
                    label = context.getString(R.string.item_power);
                    break;

                case 20: // release memory
                    iconRes = R.drawable.ic_rocket_selector;
                    label = context.getString(R.string.item_clear_ram);
                    break;


                case 23: // mobile data
                    // The icon follows DeviceUtils.isNetworkConnected on the application context;
                    // the label is fixed.
                    iconRes = DeviceUtils.isNetworkConnected(context.getApplicationContext()) ? R.drawable.ic_data_enable_selector : R.drawable.ic_data_disable_selector;
                    label = context.getString(R.string.item_mobile_data);
                    break;
                case 25: // open panel
                    iconRes = R.drawable.ic_open_panel;
                    label = context.getString(R.string.item_open_panel);
                    break;
                case 26: // hide icon
                    iconRes = R.drawable.ic_hide_icon;
                    label = context.getString(R.string.item_hide_icon);
                    break;
            }
            // Every numeric code ends here, so the drawable is loaded through the resource-id
            // constructor.
            item = new ShortcutItem(context, (String)label, iconRes, type, value);
            return item;
        }
    }

    /**
     * Same null results, split rule and parse rule as createItem, but no system service or setting
     * is queried for numeric codes. The result therefore depends only on type and value. Several
     * codes use different strings from createItem: home, sound mode, lock screen, rotation, memory
     * and mobile data.
     */
    public static ShortcutItem createDefaultItem(Context context, int type, String value) {
        ShortcutItem item = null;
        CharSequence label = "";
        int iconRes = -1;

        if (DeviceUtils.isEmpty(value)) {
            return null;

        } else if (type == 1) { // application shortcut, value is "package:class"
            // Same two-part rule as createItem: exactly one colon is accepted, otherwise the
            // method returns null.
            String packageClassName[] = value.split(":");
            if (packageClassName == null || packageClassName.length != 2)
                return null;

            PackageManager pm = context.getPackageManager();
            ResolveInfo resolveInfo = DeviceUtils.findLauncherActivity(pm, packageClassName[1]);
            if (resolveInfo == null)
                return null;
            label = resolveInfo.loadLabel(pm);
            Drawable icon = resolveInfo.loadIcon(pm);
            item = new ShortcutItem((String)label, icon, type, value);
            return item;
        } else {
            int actionIndex = Integer.parseInt(value);
            switch (actionIndex) {
                case 0: // none
                    iconRes = R.drawable.action_add;
                    label = context.getString(R.string.item_none);
                    break;
                case 1: // home
                    label = context.getString(R.string.item_home_setting);
                    iconRes = R.drawable.ic_home_selector;
                    break;
                case 3: // recent apps
                    label = context.getString(R.string.item_recent);
                    iconRes = R.drawable.ic_recent_task_selector;
                    break;
                case 2: // back
                    label = context.getString(R.string.item_back);
                    iconRes = R.drawable.ic_back_selector;
                    break;
                case 4: // wifi
                    label = context.getString(R.string.item_wifi);
                    iconRes = R.drawable.ic_wifi_enable_selector;
                    break;
                case 5: // sound mode
                    label  = context.getString(R.string.item_sound_mode);
                    // The vibrate icon is used whatever the current ringer mode is.
                    iconRes = R.drawable.ic_vibrate_selector;
                    break;
                case 6: // lock screen
                    label = context.getString(R.string.item_lock_screen);
                    iconRes = R.drawable.ic_lock_selector;
                    break;
                case 17: // device settings
                    label = context.getString(R.string.item_device);
                    iconRes = R.drawable.ic_device_selector;
                    break;
                case 7: // bluetooth
                    label = context.getString(R.string.item_bluetooth);
                    iconRes = R.drawable.ic_bluetooth_enable_selector;
                    break;
                case 8: // location
                    label = context.getString(R.string.item_location);
                    iconRes = R.drawable.ic_location_enable_selector;
                    break;
                case 24: // camera
                    label = context.getString(R.string.item_camera);
                    iconRes = R.drawable.ic_camera;
                    break;

                case 9: // auto rotate
                    label = context.getString(R.string.item_screen_rotate);
                    iconRes = R.drawable.ic_rotate_enable_selector;
                    break;

                case 11: // airplane mode
                    label = context.getString(R.string.item_airplane);
                    iconRes = R.drawable.ic_airplane_mode_enable_selector;
                    break;

                case 10: // flashlight
                    label = context.getString(R.string.item_flashlight);
                    iconRes = R.drawable.ic_flashlight_enable_selector;
                    break;

                case 14: // pick up app
                    label = "";
                    iconRes = R.drawable.action_add;
                    break;

                case 12: // volume up
                    label = context.getString(R.string.item_volumeup);
                    iconRes = R.drawable.ic_volumn_up_selector;
                    break;

                case 13: // volume down
                    label = context.getString(R.string.item_volumedown);
                    iconRes = R.drawable.ic_volumn_down_selector;
                    break;

                case 21: // screenshot
                    label = context.getString(R.string.item_screenshot);
                    iconRes = R.drawable.ic_screenshot_selector;
                    break;

                case 15: // brightness
                    label = context.getString(R.string.item_brightness);
                    iconRes = R.drawable.ic_brightness_medium_selector;
                    break;

                case 16: // notification menu
                    iconRes = R.drawable.ic_notification_selector;
                    label = context.getString(R.string.item_menu);
                    break;

                case 19: // back to previous panel
                    // Code 19 uses the back selector here, while createItem uses
                    // back_panel_selector for the same code.
                    iconRes = R.drawable.ic_back_selector;
                    label = "";
                    break;

                case 18: // favorites
                    iconRes = R.drawable.ic_favor_selector;
                    label = context.getString(R.string.item_favor);
                    break;

                case 22: // power
                    iconRes = R.drawable.ic_power_selector;
                    label = context.getString(R.string.item_power);
                    break;

                case 20: // release memory
                    iconRes = R.drawable.ic_rocket_selector;
                    label = context.getString(R.string.item_clear_memory);
                    break;


                case 23: // mobile data
                    label = context.getString(R.string.item_mobile_data_setting);
                    iconRes = R.drawable.ic_data_enable_selector;
                    break;
                case 25: // open panel
                    iconRes = R.drawable.ic_open_panel;
                    label = context.getString(R.string.item_open_panel);
                    break;
                case 26: // hide icon
                    iconRes = R.drawable.ic_hide_icon;
                    label = context.getString(R.string.item_hide_icon);
                    break;
            }
            // As in createItem, a code outside 0 to 26 leaves iconRes -1, and the constructor's
            // resource lookup then fails.
            item = new ShortcutItem(context, (String)label, iconRes, type, value);
            return item;
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * Called by the auto-rotate toggle in performAction to switch between the portrait and
     * auto-rotate labels.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Used by performAction to swap the icon after a toggle. The type is left unchanged.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * 1 marks an app shortcut; any other value marks a numeric action.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the raw string; callers parse it themselves, either as "package:class" or as an int.
     */
    public String getValue() {
        return value;
    }

    /**
     * Shared by every item in the process and null while the torch is off. While set, it holds the
     * opened camera until the next flashlight tap releases it.
     */
    private static Camera camera;
    /**
     * Computed once when the class loads, from the external storage root. The root screenshot path
     * creates it with mkdirs when it is missing.
     */
    private static String screenshotDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots/";
}
