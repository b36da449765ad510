/*
 * Exercises the charging screen, the boot, crash and stop paths of MainAppService, the preference
 * provider and the start-up fonts, all through broadcasts and built components on Robolectric.
 * Each test starts from fresh singletons through AppTestBase, so a value set in one test does not
 * carry into the next.
 */
package com.tordabex.easytouch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tordabex.easytouch.activity.ChargeScreenActivity;
import com.tordabex.easytouch.activity.LockScreenSettingActivity;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.utils.CrashHandler;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.utils.preferences.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChargingAndSystemTest extends AppTestBase {
    /**
     * Action that starts MainAppService; the boot and restart intents are expected to carry it.
     */
    private static final String START = "com.tordabex.easytouch.assistive_start_action";

    /**
     * Builds a battery broadcast with a fixed temperature of 287 and AC power. Health and voltage
     * are put only when given, so passing null tests the screen's fallback.
     */
    private static Intent battery(int level, int status, Integer health, Integer voltage) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        if (health != null) intent.putExtra(BatteryManager.EXTRA_HEALTH, health);
        if (voltage != null) intent.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
        return intent;
    }

    /**
     * Checks the action and that the package manager resolves the intent to MainAppService, so the
     * check holds for an implicit or an explicit intent.
     */
    private void assertStartsService(Intent intent) {
        assertEquals(START, intent.getAction());
        assertEquals(MainAppService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
    }

    @Test
    public void powerConnectedOpensChargingScreenOnlyWithSmartCharging() {
        // No setting is written first, so this shows that the charging screen opens by default.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals(ChargeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SettingsManager.getInstance(app).setShowBatteryCharging(false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        // With the setting off, no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffWhileChargingOpensChargingScreen() {
        Robolectric.buildService(MainAppService.class, new Intent(START)).create().startCommand(0, 1);
        // A sticky broadcast stays available after it is sent, so the charging state is already
        // there when the screen turns off.
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING, null, null));
        // Clears whatever the service start launched, so the check sees only what the screen-off
        // broadcast starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(ChargeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargingScreenShowsBatteryAndCloses() {
        ChargeScreenActivity activity = Robolectric.buildActivity(ChargeScreenActivity.class).setup().get();
        app.sendBroadcast(battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 4200));
        idle();
        // Level 57 shows as "57%". A temperature of 287 tenths of a degree shows as 28°C, so the
        // fraction is dropped. 4200 mV shows as "4.20V".
        assertEquals("57%", text(activity, R.id.tv_percent));
        assertEquals("28\u00B0C", text(activity, R.id.tvBatteryStatus1));
        assertEquals("4.20V", text(activity, R.id.tvBatteryStatus2));
        assertEquals("Good", text(activity, R.id.tvBatteryStatus3));
        assertTrue(text(activity, R.id.tvTime).matches("\\d\\d:\\d\\d"));

        // The settings button opens the charging-screen setting, the up button closes the screen,
        // and a second screen closes on the Home key.
        activity.findViewById(R.id.bt_setting_container).performClick();
        assertEquals(LockScreenSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.bt_up_container).performClick();
        assertTrue(activity.isFinishing());

        ChargeScreenActivity other = Robolectric.buildActivity(ChargeScreenActivity.class).setup().get();
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(other.isFinishing());
    }

    @Test
    public void chargingScreenHealthAndVoltageLabels() {
        ChargeScreenActivity activity = Robolectric.buildActivity(ChargeScreenActivity.class).setup().get();
        int[] health = {BatteryManager.BATTERY_HEALTH_DEAD, BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_COLD,
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_UNKNOWN, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE};
        // UNKNOWN and UNSPECIFIED_FAILURE both give "Unknown".
        String[] labels = {"Dead", "Over Heat", "Cold", "Over Voltage", "Unknown", "Unknown"};
        for (int i = 0; i < health.length; i++) {
            app.sendBroadcast(battery(50, 0, health[i], 3900));
            idle();
            assertEquals(labels[i], text(activity, R.id.tvBatteryStatus3));
        }
        // With no health and no voltage extra, the screen shows "Good" and "5.00V".
        app.sendBroadcast(battery(50, 0, null, null));
        idle();
        assertEquals("Good", text(activity, R.id.tvBatteryStatus3));
        assertEquals("5.00V", text(activity, R.id.tvBatteryStatus2));
    }

    @Test
    public void chargingScreenShimmerFollowsLevelAndStatus() {
        ChargeScreenActivity activity = Robolectric.buildActivity(ChargeScreenActivity.class).setup().get();
        int[] stages = {R.id.shimmer_view_container_1, R.id.shimmer_view_container_2, R.id.shimmer_view_container_3};
        // Each level lights exactly one stage: 79 the first, 80 the second and 95 the third. The
        // battery shimmer runs throughout charging.
        int[] levels = {79, 80, 95};
        for (int i = 0; i < levels.length; i++) {
            app.sendBroadcast(battery(levels[i], BatteryManager.BATTERY_STATUS_CHARGING, null, null));
            idle();
            for (int stage = 0; stage < stages.length; stage++) {
                assertEquals(stage == i, ((ShimmerFrameLayout) activity.findViewById(stages[stage])).isAnimationStarted());
            }
            assertTrue(((ShimmerFrameLayout) activity.findViewById(R.id.shimmer_battery)).isAnimationStarted());
        }
        // A full battery stops the battery shimmer and leaves the first stage at full opacity;
        // discharging stops the stages and dims the first to 0.65.
        app.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL, null, null));
        idle();
        assertFalse(((ShimmerFrameLayout) activity.findViewById(R.id.shimmer_battery)).isAnimationStarted());
        assertEquals(1f, activity.findViewById(R.id.shimmer_view_1).getAlpha(), 0f);
        app.sendBroadcast(battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING, null, null));
        idle();
        assertFalse(((ShimmerFrameLayout) activity.findViewById(R.id.shimmer_view_container_1)).isAnimationStarted());
        assertEquals(0.65f, activity.findViewById(R.id.shimmer_view_1).getAlpha(), 0f);
    }

    @Test
    public void bootTurnsTheDotOnAndStartsTheService() {
        // Turned off first, so the test can see the boot broadcast turn it back on.
        SettingsManager.getInstance(app).setAssistiveEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(SettingsManager.getInstance(app).isAssistiveEnabled());
        assertStartsService(shadowOf(app).getNextStartedService());
    }

    @Test
    public void crashAndDestroySchedulesServiceRestart() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Calls the crash handler's private restart step directly and expects an alarm that will
        // start MainAppService.
        ReflectionHelpers.callInstanceMethod(Thread.getDefaultUncaughtExceptionHandler(), "restartApp");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        PendingIntent restart = alarms.getNextScheduledAlarm().operation;
        assertTrue(shadowOf(restart).isServiceIntent());
        assertStartsService(shadowOf(restart).getSavedIntent());

        // This alarm is cancelled so that the next one found can only come from destroying the
        // service.
        app.getSystemService(AlarmManager.class).cancel(restart);
        Robolectric.buildService(MainAppService.class, new Intent(START)).create().startCommand(0, 1).destroy();
        assertStartsService(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
    }

    @Test
    public void stoppedServiceIsNotRestarted() {
        // The stop action turns the dot off, and destroying the service afterwards schedules no
        // restart.
        Robolectric.buildService(MainAppService.class, new Intent("com.tordabex.easytouch.assistive_stop_action"))
                .create().startCommand(0, 1).destroy();
        assertFalse(SettingsManager.getInstance(app).isAssistiveEnabled());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void preferencesRoundTripThroughTheProvider() {
        AppPreferences preferences = AppPreferences.getInstance(app);
        // Absent keys give back the caller's default for each type.
        assertTrue(preferences.getBoolean("absent", true));
        assertEquals("default", preferences.getString("absent", "default"));
        assertEquals(7, preferences.getInt("absent", 7));

        preferences.putBoolean("flag", true);
        preferences.putString("name", "value");
        preferences.putInt("count", 42);
        assertTrue(preferences.getBoolean("flag", false));
        // Writing an existing key replaces its value.
        preferences.putBoolean("flag", false);
        assertFalse(preferences.getBoolean("flag", true));
        assertEquals("value", preferences.getString("name", null));
        assertEquals(42, preferences.getInt("count", 0));

        preferences.remove("count");
        // After remove, the default comes back.
        assertEquals(-1, preferences.getInt("count", -1));
        // Values land in the "assistive_touch_pref" file: "name" is there, while "absent", never
        // written, still gives the default.
        assertEquals(42, app.getSharedPreferences("assistive_touch_pref", 0).getInt("absent", 42));
        assertEquals("value", app.getSharedPreferences("assistive_touch_pref", 0).getString("name", null));
    }

    @Test
    public void appStartsWithBundledFonts() {
        // Each default family must differ from a freshly created system one, which holds only if
        // start-up put the bundled fonts in their place.
        assertNotEquals(Typeface.create("serif", Typeface.NORMAL), Typeface.SERIF);
        assertNotEquals(Typeface.create("monospace", Typeface.NORMAL), Typeface.MONOSPACE);
        assertNotEquals(Typeface.create("sans-serif", Typeface.NORMAL), Typeface.SANS_SERIF);
    }

    private static String text(ChargeScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
