/*
 * Drives the setting screens under Robolectric and checks what each one writes to SettingsManager,
 * which intents it starts and when it finishes. The panel tests click grid cells, answer the
 * picker activity that opens with a typed result, and read the stored slot maps back. The picker
 * tests click a grid item and read the result the picker returns. The icon tests run
 * MainAppService by hand, because an intent recorded by shadowOf(app) is not delivered to the
 * service. The rest cover the screenshot, device-admin, screen-saver, brightness and charging
 * screens one at a time.
 */
package com.tordabex.easytouch;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.media.projection.MediaProjectionManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordabex.easytouch.activity.BrightnessConfigActivity;
import com.tordabex.easytouch.activity.DeviceAdministratorActivity;
import com.tordabex.easytouch.activity.GestureSettingActivity;
import com.tordabex.easytouch.activity.LockScreenSettingActivity;
import com.tordabex.easytouch.activity.MoreIconActivity;
import com.tordabex.easytouch.activity.NotifyScreenshotCompletedActivity;
import com.tordabex.easytouch.activity.PickUpActionActivity;
import com.tordabex.easytouch.activity.PickUpGestureActivity;
import com.tordabex.easytouch.activity.ScreenCaptureActivity;
import com.tordabex.easytouch.activity.ScreenSaverActivity;
import com.tordabex.easytouch.activity.SettingIconsActivity;
import com.tordabex.easytouch.activity.SettingPanelActivity;
import com.tordabex.easytouch.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingScreensTest extends AppTestBase {
    /**
     * Action of the intent the icon screens send to MainAppService after a change; shared by two
     * tests that check the next started service.
     */
    private static final String REFRESH = "com.tordabex.easytouch.assistive_refreshicon_action";

    /**
     * Looked up again on each call so every read sees what the activity under test just stored.
     */
    private SettingsManager settings() {
        return SettingsManager.getInstance(app);
    }

    /**
     * Builds a result in the same form the pickers return: an int "type" and a String "data", as
     * assertResult reads them back.
     */
    private static Intent pick(int type, String data) {
        return new Intent().putExtra("type", type).putExtra("data", data);
    }

    /**
     * Returns the clickable view inside the grid child at index, so index 0 is the first cell on
     * screen. Fails first if the grid is not visible, because a hidden grid would still have
     * children to click.
     */
    private static View cell(View panel, int gridId, int index) {
        GridView grid = panel.findViewById(gridId);
        assertEquals(View.VISIBLE, grid.getVisibility());
        return grid.getChildAt(index).findViewById(R.id.key_grid_item_view);
    }

    /** Clicks a slot, checks the picker opened and answers it. */
    private static void pickFor(Activity activity, View cell, Intent result) {
        cell.performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(PickUpActionActivity.class.getName(), started.getComponent().getClassName());
        // The picker is answered through the shadow, so the picker activity itself never runs
        // here; idle() follows so the panel can handle the result before the test reads settings.
        shadow.receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Builds a fresh picker for every position, because a click on a picker item finishes the
     * activity. The test fails unless the click finishes it; the shadow is returned so the result
     * code and intent can be read afterwards.
     */
    private static <T extends Activity> ShadowActivity clickItem(Class<T> type, int position) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        GridView grid = activity.findViewById(R.id.open_key_grid_view);
        // getView with a null convertView makes a new item view, so the click does not depend on
        // the grid having been laid out.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    private static void assertResult(ShadowActivity picked, int type, String data) {
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        assertEquals(type, picked.getResultIntent().getIntExtra("type", -1));
        assertEquals(data, picked.getResultIntent().getStringExtra("data"));
    }

    /**
     * Checks both fields of one stored slot; a null item would throw here, so empty slots are
     * checked with assertNull instead.
     */
    private static void assertSlot(ShortcutItem item, int type, String value) {
        assertEquals(type, item.getType());
        assertEquals(value, item.getValue());
    }

    @Test
    public void mainPanelSlotsArePickedAndCleared() {
        Activity activity = Robolectric.buildActivity(SettingPanelActivity.class).setup().get();
        idle();
        View panel = activity.findViewById(R.id.setting_touch_main_view);

        // Cell index and map key are one apart: the first cell (index 0) writes key 1. After
        // picking (2, "4"), slots 2 and 4 still hold what they held before the test and slot 3 is
        // empty.
        pickFor(activity, cell(panel, R.id.key_grid_view, 0), pick(2, "4"));
        Map<Integer, ShortcutItem> items = settings().getMainItems();
        assertSlot(items.get(1), 2, "4");
        assertSlot(items.get(2), 2, "5");
        assertSlot(items.get(4), 3, "18");
        assertNull(items.get(3));

        // a "none" pick (type 0) clears the slot
        pickFor(activity, cell(panel, R.id.key_grid_view, 1), pick(0, "0"));
        // A long press on cell index 3 clears slot 4 without opening a picker, while slots 1 and 5
        // keep their values.
        cell(panel, R.id.key_grid_view, 3).performLongClick();
        items = settings().getMainItems();
        assertNull(items.get(2));
        assertNull(items.get(4));
        assertSlot(items.get(1), 2, "4");
        assertSlot(items.get(5), 2, "6");

        // empty and labelled cells alike are 90dp tall, so no row covers another
        GridView grid = panel.findViewById(R.id.key_grid_view);
        // Heights are compared in pixels, for example 90 dp at density 2.0 rounds to 180 px.
        float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(Math.round(90 * density), grid.getChildAt(i).getHeight());
        }
    }

    @Test
    public void devicesPanelKeepsBackKeyFixed() {
        Activity activity = Robolectric.buildActivity(SettingPanelActivity.class).setup().get();
        idle();
        View panel = activity.findViewById(R.id.setting_touch_devices_view);

        // Cell index 4 is slot 5, which holds (3, "19"); a click starts no picker and a long press
        // leaves the slot unchanged.
        View back = cell(panel, R.id.key_setting, 4);
        back.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        back.performLongClick();
        assertSlot(settings().getSettingItems().get(5), 3, "19");

        // Picking for the first cell changes only slot 1; slot 2 keeps its value and slot 5 still
        // holds the fixed entry.
        pickFor(activity, cell(panel, R.id.key_setting, 0), pick(2, "1"));
        Map<Integer, ShortcutItem> items = settings().getSettingItems();
        assertSlot(items.get(1), 2, "1");
        assertSlot(items.get(2), 2, "23");
        assertSlot(items.get(5), 3, "19");

        // the back key's cell, reused for another slot, is shown and enabled again
        GridView grid = panel.findViewById(R.id.key_setting);
        // Passes the back key's view as convertView for position 0, as a recycling GridView would.
        // If the adapter changed visibility or enabled state only for the back key and never reset
        // them, this recycled cell would stay hidden or disabled.
        View reused = grid.getAdapter().getView(0, grid.getChildAt(4), grid);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.key_item_icon_img).getVisibility());
        assertTrue(reused.isEnabled());
    }

    @Test
    public void pickersReturnTypedResults() {
        // Position 0 of both pickers is the "none" entry (0, "0"); the other positions return the
        // pairs listed, in grid order.
        assertResult(clickItem(PickUpActionActivity.class, 0), 0, "0");
        assertResult(clickItem(PickUpActionActivity.class, 1), 3, "17");
        assertResult(clickItem(PickUpActionActivity.class, 2), 3, "18");
        assertResult(clickItem(PickUpActionActivity.class, 3), 2, "1");
        assertResult(clickItem(PickUpGestureActivity.class, 0), 0, "0");
        assertResult(clickItem(PickUpGestureActivity.class, 1), 2, "25");

        // A back press must finish each picker with RESULT_CANCELED, so a caller can tell a
        // dismissal from a real pick.
        for (Class<? extends Activity> type : new Class[]{PickUpActionActivity.class, PickUpGestureActivity.class}) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void gestureIsPickedAndShown() {
        Activity activity = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        // Compares English label text, so these checks depend on the default string resources.
        assertEquals("Open panel", ((TextView) activity.findViewById(R.id.txt_one_touch)).getText().toString());
        TextView doubleTouch = activity.findViewById(R.id.txt_double_touch);
        assertEquals("Recent apps", doubleTouch.getText().toString());
        assertEquals("Hide icon", ((TextView) activity.findViewById(R.id.txt_long_press)).getText().toString());

        activity.findViewById(R.id.rl_double_touch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickUpGestureActivity.class.getName(), started.getComponent().getClassName());
        // Answering the gesture picker with (2, "1") stores "1" as the double-touch value and
        // relabels the row without reopening the screen.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, pick(2, "1"));
        assertEquals("1", settings().getDoubleTouch().getValue());
        assertEquals("Home", doubleTouch.getText().toString());
    }

    @Test
    public void iconSizeAndTransparencyRefreshTheDot() {
        ServiceController<MainAppService> service = Robolectric.buildService(MainAppService.class,
                new Intent(app, MainAppService.class).setAction("com.tordabex.easytouch.assistive_start_action"));
        // Starting the service with the start action before the settings screen opens gives the
        // refresh a dot to resize.
        service.create().startCommand(0, 1);
        idle();
        // Drops the start intent recorded above, so getNextStartedService returns the refresh sent
        // by the settings screen.
        shadowOf(app).clearStartedServices();

        Activity activity = Robolectric.buildActivity(SettingIconsActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seek_bar_icon_size)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.seek_bar_icon_transparency)).setProgress(100);
        // With progress 40 the stored size is 60, so the stored value is not the raw seek-bar
        // progress; transparency 100 is stored as given.
        assertEquals(60, settings().getTouchDotSize());
        assertEquals(100, settings().getTouchDotTransparency());

        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(REFRESH, refresh.getAction());
        assertEquals(MainAppService.class.getName(), refresh.getComponent().getClassName());
        // The recorded refresh intent is passed to the service by hand with start id 2, the next
        // after the first start.
        service.get().onStartCommand(refresh, 0, 2);
        ImageView dot = dot().getTouchDotImageView();
        // The dot's width is checked in pixels, converted from the 60 dp stored above.
        assertEquals(DeviceUtils.dpToPx(60, app), dot.getLayoutParams().width);
        assertEquals(100, dot.getImageAlpha());
    }

    @Test
    public void dotIconIsChosen() {
        Activity activity = Robolectric.buildActivity(MoreIconActivity.class).setup().get();
        idle();
        GridView grid = activity.findViewById(R.id.more_icon_grid_view);
        // Grid position 1 selects R.drawable.theme_blue, sends a refresh to the service and closes
        // the screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(R.drawable.theme_blue, (int) settings().getTouchDotIconSelected());
        assertEquals(REFRESH, shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenshotScreens() throws Exception {
        Activity capture = Robolectric.buildActivity(ScreenCaptureActivity.class).setup().get();
        Intent asked = shadowOf(capture).getNextStartedActivity();
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this checks that the projection request is the one MediaProjectionManager builds.
        assertTrue(asked.filterEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent()));
        // A cancelled projection request must still finish the activity, and dot() must stay
        // non-null.
        shadowOf(capture).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertNotNull(dot());
        assertTrue(capture.isFinishing());

        // A real temporary file, so the test can see whether the activity deleted the path it was
        // given.
        File shot = File.createTempFile("Screenshot_", ".png");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posts under id 1, the id whose notification the activity is expected to cancel.
        notifications.notify(1, new Notification());
        Activity delete = Robolectric.buildActivity(NotifyScreenshotCompletedActivity.class,
                new Intent(app, NotifyScreenshotCompletedActivity.class).putExtra("path", shot.getAbsolutePath())).setup().get();
        assertFalse(shot.exists());
        assertNull(shadowOf(notifications).getNotification(1));
        assertTrue(delete.isFinishing());
    }

    @Test
    public void lockScreens() {
        Activity admin = Robolectric.buildActivity(DeviceAdministratorActivity.class).setup().get();
        Intent asked = shadowOf(admin).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        // The request must name MyDeviceAdminReceiver, the receiver the app registers for device
        // admin.
        assertEquals(new ComponentName(app, MyDeviceAdminReceiver.class),
                asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The activity waits for the result of the request and finishes only after RESULT_OK comes
        // back.
        assertFalse(admin.isFinishing());
        shadowOf(admin).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(admin.isFinishing());

        // Hardware and an enrolled fingerprint are both set before the screen saver starts; the
        // test relies on them for the fingerprint path.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        Activity saver = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();
        // Back does not close the screen saver; only a successful fingerprint match finishes it.
        saver.onBackPressed();
        assertFalse(saver.isFinishing());
        fingerprints.authenticationSucceeds();
        assertTrue(saver.isFinishing());
    }

    @Test
    public void brightnessWindowTakesValueAndCloses() {
        Activity activity = Robolectric.buildActivity(BrightnessConfigActivity.class,
                new Intent(app, BrightnessConfigActivity.class).putExtra("brightness value", 120)).setup().get();
        // The extra is read on a 0–255 scale: 120 becomes 120 / 255 ≈ 0.4706 in the window's
        // screenBrightness.
        assertEquals(120 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        assertFalse(activity.isFinishing());
        // Moving the main looper's clock 500 ms forward must run the scheduled close; before that
        // the window stays open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smartChargingRowFlipsSetting() {
        Activity activity = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        // Smart charging reads as on when the test starts, and each click on the row flips the
        // stored flag.
        assertTrue(settings().isShowBatteryCharging());
        activity.findViewById(R.id.rl_enable_smart_charging).performClick();
        assertFalse(settings().isShowBatteryCharging());
        activity.findViewById(R.id.rl_enable_smart_charging).performClick();
        assertTrue(settings().isShowBatteryCharging());
    }
}
