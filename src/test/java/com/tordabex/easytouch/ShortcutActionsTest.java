/*
 * Robolectric tests for the shortcut actions: each test builds a ShortcutItem with createItem,
 * runs it with performAction or openSettingsForAction, then checks the shadowed Android state for
 * the result. That state includes started activities and services, Wi-Fi, Bluetooth, audio, system
 * settings, toasts and dialogs. Type 2 items are keyed by numeric string codes and type 1 items by
 * a "package:activity" value. The helpers share one rule: started() removes the next launched
 * activity from Robolectric's queue, so each assertion consumes one launch and the order of taps
 * must match the order of checks.
 */
package com.tordabex.easytouch;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;

import com.tordabex.easytouch.activity.AssistiveTouchActivity;
import com.tordabex.easytouch.activity.BrightnessConfigActivity;
import com.tordabex.easytouch.activity.DeviceAdministratorActivity;
import com.tordabex.easytouch.activity.ScreenCaptureActivity;
import com.tordabex.easytouch.activity.ScreenSaverActivity;
import com.tordabex.easytouch.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.service.MyAccessibilityService;
import com.tordabex.easytouch.shortcut.ShortcutItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShortcutActionsTest extends AppTestBase {
    private static final String PKG = "com.tordabex.easytouch";

    /**
     * Builds a type 2 item for the code, runs it at position 0 and idles the main looper so posted
     * work finishes. The item is returned because performAction updates its icon and label to the
     * state after the action.
     */
    private ShortcutItem tap(String code) {
        ShortcutItem item = ShortcutItem.createItem(app, 2, code);
        ShortcutItem.performAction(app, 0, item);
        idle();
        return item;
    }

    /**
     * Compares drawables by the resource id Robolectric recorded when the drawable was created, so
     * tests can assert against R.drawable ids.
     */
    private static int icon(ShortcutItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /**
     * A freshly created item shows the current device state with the selector drawables, unlike a
     * tapped item; for example, Wi-Fi gives ic_signal_wifi_on after a tap but
     * ic_wifi_enable_selector here.
     */
    private int iconOf(String code) {
        return icon(ShortcutItem.createItem(app, 2, code));
    }

    /**
     * Pops the next started activity intent, or returns null when none is queued.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void panelKeysStartScreensAndToggleDeviceState() {
        // Codes 1, 8, 11, 23 and 24 each launch a screen: home, location settings, airplane
        // settings, the data usage activity and the camera. They are tapped and checked one at a
        // time so each started() matches its own tap.
        tap("1");
        Intent home = started();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        tap("8");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        tap("11");
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started().getAction());
        tap("23");
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"),
                started().getComponent());
        tap("24");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());

        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Code 4 toggles Wi-Fi. The tapped item's icon shows the new state: off becomes on with
        // ic_signal_wifi_on, and a second tap turns it off with ic_signal_wifi_off.
        wifi.setWifiEnabled(false);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_signal_wifi_on, icon(tap("4")));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_signal_wifi_off, icon(tap("4")));
        assertFalse(wifi.isWifiEnabled());

        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // Code 7 toggles the default Bluetooth adapter the same way, with its own enabled and
        // disabled icons.
        shadowOf(bt).setEnabled(false);
        assertEquals(R.drawable.ic_bluetooth_enabled, icon(tap("7")));
        assertTrue(bt.isEnabled());
        assertEquals(R.drawable.ic_bluetooth_disabled, icon(tap("7")));
        assertFalse(bt.isEnabled());

        ContentResolver cr = app.getContentResolver();
        // Code 9 flips ACCELEROMETER_ROTATION from 0 to 1 and labels the item autorotate. Running
        // the same item again flips it back to 0 and relabels that same item portrait, so the
        // action rewrites the item in place.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        ShortcutItem rotate = tap("9");
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(app.getString(R.string.item_autorotate), rotate.getLabel());
        ShortcutItem.performAction(app, 0, rotate);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(app.getString(R.string.item_potrait), rotate.getLabel());

        AudioManager audio = app.getSystemService(AudioManager.class);
        // From music volume 5, code 12 raises it one step to 6, and two presses of code 13 lower
        // it to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tap("12");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap("13");
        tap("13");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void soundModeCyclesNormalVibrateSilent() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Starting from normal, three presses of code 5 give vibrate, silent, then normal again,
        // so the cycle has length three.
        int[] expected = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        for (int mode : expected) {
            tap("5");
            assertEquals(mode, audio.getRingerMode());
        }
    }

    @Test
    public void flashlightNeedsFlashAndIconFollowsTorch() {
        // Without the camera flash feature, code 10 only toasts, and a new item still shows the
        // disabled selector.
        tap("10");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_flashlight_disable_selector, iconOf("10"));

        // With the flash feature declared, the first tap turns the torch on: white icon, no toast,
        // enabled selector. The second tap turns it off: grey icon, disabled selector. The toast
        // is reset in between so the earlier toast can't satisfy the null check.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        ShadowToast.reset();
        assertEquals(R.drawable.ic_flashlight_72_white, icon(tap("10")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_flashlight_enable_selector, iconOf("10"));
        assertEquals(R.drawable.ic_flashlight_72_grey, icon(tap("10")));
        assertEquals(R.drawable.ic_flashlight_disable_selector, iconOf("10"));
    }

    @Test
    public void brightnessCyclesAutoLowMediumHighAuto() {
        ContentResolver cr = app.getContentResolver();
        // Starting from automatic, three presses of code 15 switch to manual with brightness 10,
        // 120 and 255. Each also opens BrightnessConfigActivity carrying that value under
        // "brightness value". A fourth press goes back to automatic and opens nothing.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        for (int value : new int[]{10, 120, 255}) {
            tap("15");
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
            assertEquals(value, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
            Intent shown = started();
            assertEquals(BrightnessConfigActivity.class.getName(), shown.getComponent().getClassName());
            assertEquals(value, shown.getIntExtra("brightness value", -1));
        }
        tap("15");
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertNull(started());
    }

    @Test
    public void releaseMemoryToastsAfterTimer() {
        // Code 20 is delayed: right after the tap and idle no toast exists. Only after 400 ms of
        // looper time does the released text appear.
        tap("20");
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.str_released), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void globalKeysGoThroughAccessibilityServiceWhenEnabled() {
        ContentResolver cr = app.getContentResolver();
        // Marks MyAccessibilityService as enabled by writing the secure settings, with the service
        // in "package/class" form.
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                PKG + "/" + MyAccessibilityService.class.getName());
        // Codes 2, 16 and 22, and the settings action of code 16, each start
        // MyAccessibilityService. The actions are PKG plus back, notification, power and quick
        // settings, in that order.
        tap("2");
        tap("16");
        tap("22");
        ShortcutItem.openSettingsForAction(app, 0, ShortcutItem.createItem(app, 2, "16"));
        String[] actions = {"_ACTION_BACK", "_ACTION_NOTIFICATION", "_ACTION_POWER", "_ACTION_QUICK_SETTING"};
        List<Integer> performed = new ArrayList<>();
        for (String action : actions) {
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals(PKG + action, sent.getAction());
            assertEquals(MyAccessibilityService.class.getName(), sent.getComponent().getClassName());
            // Each queued intent is run on its own built service instance. The global actions from
            // all four are collected, then compared against the expected list in order.
            MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class, sent).create().startCommand(0, 1).get();
            performed.addAll(shadowOf(service).getGlobalActionsPerformed());
        }
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS), performed);
        // With the service enabled, none of these keys launches an activity.
        assertNull(started());
    }

    @Test
    public void globalKeysWithoutAccessibilityOpenItsSettings() {
        // "long16" is only a marker for the openSettingsForAction path on code 16. Every path
        // shows the str_find_active_back_key toast, opens accessibility settings and starts no
        // service.
        for (String code : new String[]{"2", "16", "22", "long16"}) {
            // Resetting per iteration keeps the previous iteration's toast from passing this one's
            // check.
            ShadowToast.reset();
            if (code.startsWith("long")) {
                ShortcutItem.openSettingsForAction(app, 0, ShortcutItem.createItem(app, 2, "16"));
            } else {
                tap(code);
            }
            assertEquals(app.getString(R.string.str_find_active_back_key), ShadowToast.getTextOfLatestToast());
            assertEquals("android.settings.ACCESSIBILITY_SETTINGS", started().getAction());
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void lockKeyTipsAdminLocksOrOpensScreensaver() {
        // With no active device admin, code 6 shows a tip dialog. Its btn_know button opens
        // DeviceAdministratorActivity and dismisses the dialog.
        tap("6");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_know).performClick();
        idle();
        assertEquals(DeviceAdministratorActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(tip.isShowing());

        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // Once the admin receiver is active, code 6 locks the keyguard and shows no new dialog,
        // since the latest dialog is still the old tip.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, MyDeviceAdminReceiver.class));
        assertFalse(keyguard.isKeyguardLocked());
        tap("6");
        assertTrue(keyguard.isKeyguardLocked());
        assertSame(tip, ShadowDialog.getLatestDialog());

        // With fingerprint hardware and enrolled fingerprints, code 6 opens ScreenSaverActivity
        // instead of locking.
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setHasEnrolledFingerprints(true);
        tap("6");
        assertEquals(ScreenSaverActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void screenshotHidesDotAndStartsCapture() {
        Intent start = new Intent("com.tordabex.easytouch.assistive_start_action");
        // The start action makes MainAppService show the dot. Code 21 then removes the dot and
        // opens ScreenCaptureActivity.
        Robolectric.buildService(MainAppService.class, start).create().startCommand(0, 1);
        idle();
        assertNotNull(dot());
        tap("21");
        assertNull(dot());
        assertEquals(ScreenCaptureActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void createItemIconAndLabelFollowDeviceState() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // For code 4, createItem picks the enable or disable selector from the current Wi-Fi
        // state.
        wifi.setWifiEnabled(true);
        assertEquals(R.drawable.ic_wifi_enable_selector, iconOf("4"));
        wifi.setWifiEnabled(false);
        assertEquals(R.drawable.ic_wifi_disable_selector, iconOf("4"));

        AudioManager audio = app.getSystemService(AudioManager.class);
        // Each row holds a ringer mode, the label expected for code 5 and the icon expected for
        // code 5.
        int[][] ringer = {{AudioManager.RINGER_MODE_NORMAL, R.string.item_ring, R.drawable.ic_ring_selector},
                {AudioManager.RINGER_MODE_VIBRATE, R.string.item_vibrate, R.drawable.ic_vibrate_selector},
                {AudioManager.RINGER_MODE_SILENT, R.string.item_silent, R.drawable.ic_silent_selector}};
        for (int[] r : ringer) {
            audio.setRingerMode(r[0]);
            ShortcutItem item = ShortcutItem.createItem(app, 2, "5");
            assertEquals(app.getString(r[1]), item.getLabel());
            assertEquals(r[2], icon(item));
        }

        ContentResolver cr = app.getContentResolver();
        // For code 9, rotation value 1 gives the autorotate label and enable selector, and 0 gives
        // the portrait label and rotation disable selector.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        ShortcutItem rotate = ShortcutItem.createItem(app, 2, "9");
        assertEquals(app.getString(R.string.item_autorotate), rotate.getLabel());
        assertEquals(R.drawable.ic_rotate_enable_selector, icon(rotate));
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        rotate = ShortcutItem.createItem(app, 2, "9");
        assertEquals(app.getString(R.string.item_potrait), rotate.getLabel());
        assertEquals(R.drawable.ic_rotation_disable_selector, icon(rotate));

        // Android reads this System key from Global; Robolectric does not, so both are set
        for (int on = 1; on >= 0; on--) {
            Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, on);
            Settings.System.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, on);
            assertEquals(on == 1 ? R.drawable.ic_airplane_mode_enable_selector : R.drawable.ic_airplane_mode_disable_selector, iconOf("11"));
        }

        // For code 7, the icon follows the adapter's enabled flag.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(R.drawable.ic_bluetooth_enable_selector, iconOf("7"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(R.drawable.ic_bluetooth_disable_selector, iconOf("7"));
    }

    @Test
    public void appShortcutNeedsPackageColonLauncherClass() {
        // A type 1 value is "package:activity class"; for this app's own launcher activity it
        // yields the app name, type 1 and an icon.
        ShortcutItem self = ShortcutItem.createItem(app, 1, PKG + ":" + AssistiveTouchActivity.class.getName());
        assertEquals(app.getString(R.string.app_name), self.getLabel());
        assertEquals(1, self.getType());
        assertNotNull(self.getIcon());
        // A value with no colon, with two colons, naming an unknown class, or empty yields null
        // from both factories. An empty type 2 code yields null as well.
        for (String bad : new String[]{"nocolon", "a:b:c", PKG + ":" + PKG + ".Unknown", ""}) {
            assertNull(bad, ShortcutItem.createItem(app, 1, bad));
            assertNull(bad, ShortcutItem.createDefaultItem(app, 1, bad));
        }
        assertNull(ShortcutItem.createItem(app, 2, ""));
    }

    @Test
    public void sameActionComparesTypeAndValueOnly() {
        ShortcutItem home = ShortcutItem.createItem(app, 2, "1");
        // The default item for code 1 has a different label from the normal one, yet isSameAction
        // treats them as equal. Two nulls match, a single null doesn't, and a different code or
        // type doesn't.
        ShortcutItem homeSetting = ShortcutItem.createDefaultItem(app, 2, "1");
        assertNotEquals(home.getLabel(), homeSetting.getLabel());
        assertTrue(ShortcutItem.isSameAction(home, homeSetting));
        assertTrue(ShortcutItem.isSameAction(null, null));
        assertFalse(ShortcutItem.isSameAction(home, null));
        assertFalse(ShortcutItem.isSameAction(null, home));
        assertFalse(ShortcutItem.isSameAction(home, ShortcutItem.createItem(app, 2, "3")));
        assertFalse(ShortcutItem.isSameAction(home, ShortcutItem.createItem(app, 3, "1")));
    }
}
