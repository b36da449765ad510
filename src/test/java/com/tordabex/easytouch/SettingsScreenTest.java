/*
 * Tests the main settings activity under Robolectric: starting and stopping MainAppService,
 * opening each settings screen, and the colour, uninstall, rate and upgrade dialogs. Each test
 * opens a fresh AssistiveTouchActivity with open() and reads started intents from the queues of
 * the application shadow. Each read takes the next intent off the queue, so tests drain intents
 * they do not check. Some tests change Build.MANUFACTURER or call a.setPurchasedForTest, and
 * restore() puts both back after every test. ShadowRefusedOverlays makes the window manager refuse
 * overlay windows for the test that opts into it.
 */
package com.tordabex.easytouch;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.b.a.a.a;
import com.tordabex.easytouch.activity.AssistiveTouchActivity;
import com.tordabex.easytouch.activity.GestureSettingActivity;
import com.tordabex.easytouch.activity.MoreIconActivity;
import com.tordabex.easytouch.activity.SettingIconsActivity;
import com.tordabex.easytouch.activity.SettingPanelActivity;
import com.tordabex.easytouch.activity.colorpicker.ColorPickerDialog;
import com.tordabex.easytouch.activity.colorpicker.ColorWheelView;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.view.PanelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsScreenTest extends AppTestBase {
    private static final String START = "com.tordabex.easytouch.assistive_start_action";
    private static final String STOP = "com.tordabex.easytouch.assistive_stop_action";
    /**
     * Captured when the class loads, before any test changes it, so restore() can put the real
     * value back.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER;

    @After
    public void restore() {
        a.setPurchasedForTest(false);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", MANUFACTURER);
    }

    /**
     * A new activity on each call; opening it also starts the service, which adds a start intent
     * to the queue.
     */
    private AssistiveTouchActivity open() {
        AssistiveTouchActivity activity = Robolectric.buildActivity(AssistiveTouchActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private SettingsManager settings() {
        return SettingsManager.getInstance(app);
    }

    /**
     * Each call removes the next intent from the queue, so a call made only to skip an intent
     * changes what later calls return.
     */
    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchStartsServiceAndShowsRows() {
        Activity activity = open();
        Intent started = nextService();
        assertEquals(START, started.getAction());
        assertEquals(MainAppService.class.getName(), started.getComponent().getClassName());
        // isShown is true only if the view and all its ancestors are visible, so these nine rows
        // must sit in visible cards.
        for (int id : new int[] {R.id.rl_enable, R.id.rl_floating_menu_layout, R.id.rl_floating_menu_color,
                R.id.rl_floating_icon_size, R.id.rl_floating_more_icon, R.id.rl_floating_icon_gesture,
                R.id.rl_uninstall, R.id.rl_share, R.id.rl_rate}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void enableRowStopsAndRestartsService() {
        Activity activity = open();
        // Drops the start intent sent at launch, so the next read is the stop intent caused by the
        // click.
        nextService();
        click(activity, R.id.rl_enable);
        assertFalse(((CompoundButton) activity.findViewById(R.id.sw_enable)).isChecked());
        assertEquals(STOP, nextService().getAction());
        assertEquals(app.getString(R.string.str_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.card_menu).isEnabled());
        assertFalse(activity.findViewById(R.id.card_icon).isEnabled());
        assertFalse(settings().isAssistiveEnabled());

        // The second click reverses all of it: start intent, "enabled" toast, switch on, menu card
        // enabled and the stored flag on.
        click(activity, R.id.rl_enable);
        assertEquals(START, nextService().getAction());
        assertEquals(app.getString(R.string.str_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(((CompoundButton) activity.findViewById(R.id.sw_enable)).isChecked());
        assertTrue(activity.findViewById(R.id.card_menu).isEnabled());
        assertTrue(settings().isAssistiveEnabled());
    }

    @Test
    public void settingRowsOpenTheirScreens() {
        Activity activity = open();
        // Parallel arrays: the row at index i must open the screen at the same index.
        int[] rows = {R.id.rl_floating_menu_layout, R.id.rl_floating_icon_size, R.id.rl_floating_more_icon, R.id.rl_floating_icon_gesture};
        Class<?>[] screens = {SettingPanelActivity.class, SettingIconsActivity.class, MoreIconActivity.class, GestureSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
    }

    @Test
    public void colorPickerStoresColorUsedByPanel() {
        Activity activity = open();
        // Read first so the test can show the wheel touch really picked a different colour.
        int before = settings().getTouchPanelColor();
        click(activity, R.id.rl_floating_menu_color);
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content is searched depth-first for the wheel; a width of 0 would mean it
        // was never laid out.
        ColorWheelView wheel = find(dialog.getWindow().getDecorView(), ColorWheelView.class);
        assertTrue(wheel.getWidth() > 0);
        // a touch right of the centre, inside the wheel: hue 180 (cyan), half saturation
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                wheel.getWidth() / 2f + wheel.getWidth() / 8f, wheel.getHeight() / 2f, 0));
        // For a 400 px wheel the touch lands at (250, 200), 50 px right of the centre.
        int chosen = wheel.getColor();
        assertNotEquals(before, chosen);
        // The colour is stored only when the positive button is pressed, not on touching the
        // wheel.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(chosen, settings().getTouchPanelColor());

        // A new PanelView reads the stored colour into the gradient layer of its key background.
        PanelView panel = new PanelView(app);
        LayerDrawable background = (LayerDrawable) panel.findViewById(R.id.top_view_keys_layout).getBackground();
        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_background_gridview);
        // Keeps the red, green and blue bytes of the chosen colour and forces alpha to 0xE9; for
        // example 0xFF80FFFF becomes 0xE980FFFF.
        assertEquals(0xE9000000 | (chosen & 0xFFFFFF), shape.getColor().getDefaultColor());
    }

    /**
     * Depth-first search returning the first view of the type, the root included; null if no view
     * matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void screensaverCardNeedsFingerprintAndRowFlipsSetting() {
        // Without fingerprint hardware and an enrolled finger the card is hidden; once both are
        // set on the shadow, a newly opened activity shows it.
        assertEquals(View.GONE, visibility(open(), R.id.card_screensaver));
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        Activity activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.card_screensaver));
        boolean before = settings().isShowScreensaver();
        // Each click on the row inverts the stored screensaver flag, so two clicks bring it back
        // to its first value.
        click(activity, R.id.rl_screensaver_layout);
        assertEquals(!before, settings().isShowScreensaver());
        click(activity, R.id.rl_screensaver_layout);
        assertEquals(before, settings().isShowScreensaver());
    }

    @Test
    public void smartChargingRowShownOnlyWhileOff() {
        // The row is hidden while smart charging is on, so the test turns it off and opens a new
        // activity before the row can be clicked.
        assertEquals(View.GONE, visibility(open(), R.id.rl_enable_smart_charging));
        settings().setShowBatteryCharging(false);
        Activity activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_enable_smart_charging));
        assertEquals(View.VISIBLE, visibility(activity, R.id.divider_smart_charging));
        click(activity, R.id.rl_enable_smart_charging);
        assertTrue(settings().isShowBatteryCharging());
    }

    @Test
    public void uninstallDialogOpensDeleteScreen() {
        Activity activity = open();
        click(activity, R.id.rl_uninstall);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming must start ACTION_DELETE for this app's own package and dismiss the dialog.
        dialog.findViewById(R.id.btn_uninstall_ok).performClick();
        idle();
        Intent delete = nextActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.tordabex.easytouch", delete.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareRatePrivacyRowsAndBackRateDialog() {
        Activity activity = open();
        click(activity, R.id.rl_share);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text ends with this app's store id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.tordabex.easytouch"));
        String store = "https://play.google.com/store/apps/details?id=";
        click(activity, R.id.rl_rate);
        assertView(store + "com.tordabex.easytouch", nextActivity());
        click(activity, R.id.rl_update_version);
        // The update row opens the store page of a different package, the app id with "2"
        // appended.
        assertView(store + "com.tordabex.easytouch2", nextActivity());
        click(activity, R.id.rl_priacy_policy);
        // Only the action is checked for the privacy row, not the page it opens.
        assertEquals(Intent.ACTION_VIEW, nextActivity().getAction());

        // Back shows the rate dialog instead of closing; quit then finishes the activity.
        Dialog rate = backDialog(activity);
        rate.findViewById(R.id.btn_quit).performClick();
        assertTrue(activity.isFinishing());

        activity = open();
        // Rate from the back dialog opens the store page and also finishes the activity, so a
        // fresh activity is opened for this case.
        backDialog(activity).findViewById(R.id.btn_rate).performClick();
        assertView(store + "com.tordabex.easytouch", nextActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * Presses back once and fails unless the rate dialog is showing with its "rate now" button and
     * the activity is still running.
     */
    private Dialog backDialog(Activity activity) {
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.str_rate_now), ((TextView) dialog.findViewById(R.id.btn_rate)).getText().toString());
        assertFalse(activity.isFinishing());
        return dialog;
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void removeAdsRowFollowsBillingState() {
        // With the flag restore() resets, the row is shown and opens a dialog whose button reads
        // "upgrade".
        Activity activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_remove_ads));
        click(activity, R.id.rl_remove_ads);
        Dialog vip = ShadowDialog.getLatestDialog();
        TextView upgrade = vip.findViewById(R.id.btn_rate);
        assertEquals(app.getString(R.string.str_upgrade), upgrade.getText().toString());
        // Pressing upgrade closes the dialog, but the row stays visible and no thank-you toast
        // appears.
        upgrade.performClick();
        idle();
        assertFalse(vip.isShowing());
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_remove_ads));
        assertNotEquals(app.getString(R.string.str_thank_you), ShadowToast.getTextOfLatestToast());

        // After a.setPurchasedForTest(true), a newly opened activity hides both the row and its
        // divider.
        a.setPurchasedForTest(true);
        activity = open();
        assertEquals(View.GONE, visibility(activity, R.id.rl_remove_ads));
        assertEquals(View.GONE, visibility(activity, R.id.divider_vip));
    }

    /** The system refusing overlay windows, as it does without the draw-over-apps permission. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class ShadowRefusedOverlays extends ShadowWindowManagerImpl {
        /**
         * Throws BadTokenException only for TYPE_SYSTEM_ALERT and TYPE_SYSTEM_ERROR windows; every
         * other window type is added as usual.
         */
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Assumes the params are WindowManager.LayoutParams, the kind the window manager
            // receives from views added to it.
            int type = ((WindowManager.LayoutParams) params).type;
            if (type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT || type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR) {
                throw new WindowManager.BadTokenException("permission denied for window type " + type);
            }
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = ShadowRefusedOverlays.class)
    public void launchWithoutOverlayPermissionOpensSecurityAppAndStartsService() {
        // The test needs the manufacturer and the security activity in place before the activity
        // opens.
        ComponentName security = installXiaomiSecurityApp();
        open();
        assertEquals(security, nextActivity().getComponent());
        Dialog setup = ShadowDialog.getLatestDialog();
        // Either no setup dialog was made, or its window was never attached because the shadow
        // refused it.
        assertTrue(setup == null || !setup.getWindow().getDecorView().isAttachedToWindow());

        // The recorded start intent is handed to a service built by hand, since the app shadow
        // only records it; with overlays refused, dot() is expected to stay null.
        Robolectric.buildService(MainAppService.class, nextService()).create().startCommand(0, 1);
        idle();
        assertNull(dot());
    }

    /**
     * Changes Build.MANUFACTURER, which restore() resets, then registers an activity with a
     * MAIN/LAUNCHER filter so a launch intent for the package resolves to it.
     */
    private ComponentName installXiaomiSecurityApp() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "xiaomi");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.miui.securitycenter";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName security = new ComponentName("com.miui.securitycenter", "com.miui.securitycenter.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(security);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(security, filter);
        return security;
    }

    @Test
    public void initialSetupDialogOnXiaomiOnly() {
        // With the real manufacturer value the setup row is hidden.
        assertEquals(View.GONE, visibility(open(), R.id.rl_initial_setup));

        ComponentName security = installXiaomiSecurityApp();
        Activity activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_initial_setup));
        // Opening on the changed manufacturer both launches the security activity and shows the
        // setup dialog.
        assertEquals(security, nextActivity().getComponent());
        Dialog setup = ShadowDialog.getLatestDialog();
        assertTrue(setup.isShowing());
        for (int id : new int[] {R.id.auto_tip_1, R.id.auto_tip_2, R.id.auto_tip_3}) {
            assertTrue(((TextView) setup.findViewById(id)).getText().length() > 0);
        }
        // Checking "don't show again" before pressing the button stores the flag, so the dialog
        // can be skipped on a later launch.
        CheckBox dontShow = setup.findViewById(R.id.dont_show_again);
        assertEquals(View.VISIBLE, dontShow.getVisibility());
        dontShow.setChecked(true);
        setup.findViewById(R.id.btn_know).performClick();
        assertFalse(setup.isShowing());
        assertTrue(settings().isDontShowAgain());
    }
}
