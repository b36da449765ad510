/*
 * Robolectric tests for the floating dot that MainAppService shows and the panel dialog a tap on
 * it opens. They cover dot gestures, edge snapping saved through SettingsManager, the notification
 * shown while the dot is hidden, and rotation. They also cover the panel's three grids, long
 * presses, and picking a favourite app through PickUpAppActivity followed by a reload intent.
 * AsyncTask work runs inline unless a test overrides the executor. Virtual time is advanced
 * explicitly with idle(ms), because a tap is only confirmed after a delay, and snapping and fading
 * are timed.
 */
package com.tordabex.easytouch;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.easytouch.activity.AssistiveTouchActivity;
import com.tordabex.easytouch.activity.PickUpAppActivity;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.utils.preferences.AppPreferences;
import com.tordabex.easytouch.view.TouchDotView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TouchDotTest extends AppTestBase {
    /**
     * A type 1 shortcut value in "package:activity" form pointing at this app's launcher activity.
     */
    private static final String APP = "com.tordabex.easytouch:" + AssistiveTouchActivity.class.getName();

    @Before
    public void syncTasks() {
        // Runs each AsyncTask's background work on the calling thread, so panel loads finish
        // without a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ServiceController<MainAppService> start(Intent intent) {
        // Builds and starts the service with the intent, then idles so its posted work has run
        // before the test looks for the dot.
        ServiceController<MainAppService> service = Robolectric.buildService(MainAppService.class, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task that becomes due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // The down time is passed in so that all events of one gesture share it; the event time is
        // the current clock.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (20, 250) with no time passing in between, so this is a short press.
        touch(v, t, MotionEvent.ACTION_DOWN, 20, 250);
        touch(v, t, MotionEvent.ACTION_UP, 20, 250);
    }

    /** Starts the service, taps the dot and returns the panel dialog. */
    private Dialog openPanel() {
        // Waiting 400 ms lets the tap be confirmed as a single tap; a second tap within that
        // window would count as a double tap instead.
        start(new Intent("com.tordabex.easytouch.assistive_start_action"));
        tap(dot());
        idle(400);
        return ShadowDialog.getLatestDialog();
    }

    private static GridView grid(Dialog d, int id) {
        // Idles 50 ms first so the panel's posted layout and list work is done before the grid is
        // read.
        idle(50);
        return d.findViewById(id);
    }

    private static void drag(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One gesture: press at (25, 260), move to the target, and release there.
        touch(v, t, MotionEvent.ACTION_DOWN, 25, 260);
        touch(v, t, MotionEvent.ACTION_MOVE, x, y);
        touch(v, t, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void doubleTapKeepsDotAndLongPressHidesItToNotificationThatBringsItBack() {
        start(new Intent("com.tordabex.easytouch.assistive_start_action"));
        TouchDotView d = dot();
        // Two taps 50 ms apart form a double tap: no panel opens and the same dot view stays.
        tap(d);
        idle(50);
        tap(d);
        idle(400);
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(d, dot());

        // Holding the press for 1000 ms without releasing hides the dot. An ongoing notification
        // is posted whose content intent is a service PendingIntent with the notify action,
        // resolving to MainAppService.
        touch(d, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 250);
        idle(1000);
        assertNull(dot());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(MainAppService.notificationId);
        assertEquals(app.getString(R.string.touch_dot_is_here_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        PendingIntent pi = n.contentIntent;
        assertTrue(shadowOf(pi).isServiceIntent());
        Intent back = shadowOf(pi).getSavedIntent();
        assertEquals("com.tordabex.easytouch.assistive_notify_action", back.getAction());
        assertEquals(MainAppService.class.getName(), app.getPackageManager().resolveService(back, 0).serviceInfo.name);

        // Starting that intent restores the dot and either cancels the notification or replaces
        // its title.
        start(back);
        assertNotNull(dot());
        Notification after = shadowOf(nm).getNotification(MainAppService.notificationId);
        assertTrue(after == null || !app.getString(R.string.touch_dot_is_here_title).equals(after.extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
    }

    @Test
    public void dragMovesDotAndReleaseSnapsToNearestEdgeSavesItAndFades() {
        start(new Intent("com.tordabex.easytouch.assistive_start_action"));
        TouchDotView d = dot();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) d.getLayoutParams();
        SettingsManager s = SettingsManager.getInstance(app);
        int sw = app.getResources().getDisplayMetrics().widthPixels;

        long t = SystemClock.uptimeMillis();
        // Moving to (100, 300) centres the view on x and puts its bottom at y, so lp.x = 100 −
        // width/2 and lp.y = 300 − height.
        touch(d, t, MotionEvent.ACTION_DOWN, 25, 260);
        touch(d, t, MotionEvent.ACTION_MOVE, 100, 300);
        // view centred horizontally and bottom under the finger
        assertEquals(100 - d.getWidth() / 2, lp.x);
        assertEquals(300 - d.getHeight(), lp.y);
        touch(d, t, MotionEvent.ACTION_UP, 100, 300);
        // Released at x 100, the dot is nearer the left edge, so after 300 ms it sits at x 0. Both
        // x 0 and y 300 − height are saved.
        idle(300);
        assertEquals(0, lp.x);
        assertEquals(0, s.getTouchDotPosX());
        assertEquals(300 - d.getHeight(), s.getTouchDotPosY());

        // Released near the right edge, the dot snaps to sw − width.
        drag(d, sw - 70, 300);
        idle(300);
        assertEquals(sw - d.getWidth(), lp.x);
        assertEquals(sw - d.getWidth(), s.getTouchDotPosX());

        // Dragged to mid-width with lp.y = 10, the top edge is nearest. The dot snaps to y 0 and
        // keeps x = sw/2 − width/2. Its icon alpha is 220 while active and fades to 60 two seconds
        // later.
        drag(d, sw / 2, d.getHeight() + 10);
        ImageView icon = d.findViewById(R.id.top_view_icon);
        assertEquals(220, icon.getDrawable().getAlpha());
        idle(300);
        assertEquals(0, lp.y);
        assertEquals(0, s.getTouchDotPosY());
        assertEquals(sw / 2 - d.getWidth() / 2, s.getTouchDotPosX());
        idle(2000);
        assertEquals(60, icon.getDrawable().getAlpha());
    }

    @Test
    public void eachTapReportsItsOwnRelease() {
        SettingsManager s = SettingsManager.getInstance(app);
        s.setOneTouch(2, "0");
        start(new Intent("com.tordabex.easytouch.assistive_start_action"));
        TouchDotView d = dot();
        tap(d);
        idle(400);
        // After the first confirmed tap at y 250, the saved Y is 250 − height. The next press at y
        // 300 must save 300 − height, not repeat the first tap's position.
        assertEquals(250 - d.getHeight(), s.getTouchDotPosY());
        // the first tap is confirmed after its release; the next press still reports its own
        long t = SystemClock.uptimeMillis();
        touch(d, t, MotionEvent.ACTION_DOWN, 20, 300);
        touch(d, t, MotionEvent.ACTION_UP, 20, 300);
        idle(400);
        assertEquals(300 - d.getHeight(), s.getTouchDotPosY());
    }

    @Test
    public void rotationToPortraitKeepsRightEdgeDotWhole() {
        // The dot is dragged to the right edge in a 470 dp wide landscape screen. The screen is
        // then switched to 320 dp portrait and the config change delivered, and lp.x must equal
        // the new width minus the dot width, so the dot lies fully on screen.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        ServiceController<MainAppService> service = start(new Intent("com.tordabex.easytouch.assistive_start_action"));
        TouchDotView d = dot();
        drag(d, app.getResources().getDisplayMetrics().widthPixels - 70, 150);
        idle(300);
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-port");
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) d.getLayoutParams();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - d.getWidth(), lp.x);
    }

    @Test
    public void panelListsChangeOnlyOnTheMainThread() {
        List<Runnable> loads = new ArrayList<>();
        // Queues AsyncTasks instead of running them. Opening the panel queues two loads, one for
        // the favourite grid and one for the settings grid.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Dialog p = openPanel();
        GridView favor = p.findViewById(R.id.key_favor), devices = p.findViewById(R.id.key_setting);
        assertEquals(2, loads.size());
        // the loads' background work alone leaves the grids' lists untouched
        for (Runnable load : loads) load.run();
        assertEquals(0, favor.getAdapter().getCount());
        assertEquals(0, devices.getAdapter().getCount());
        idle();
        assertEquals(9, favor.getAdapter().getCount());
        assertEquals(9, devices.getAdapter().getCount());
    }

    @Test
    public void emptySlotInReusedHomeCellRunsNothing() {
        Dialog p = openPanel();
        // The home key is child 7 of the main grid. Binding position 0 into that reused cell and
        // clicking it must launch nothing, so the old home binding doesn't carry over.
        GridView main = grid(p, R.id.key_grid_view);
        // slot 1 is empty; the cell that showed the home key is bound to it
        main.getAdapter().getView(0, main.getChildAt(7), main).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapOpensPanelWhoseModeKeysSwitchGridsAndDismissBringsDotBack() {
        Dialog p = openPanel();
        assertTrue(p.isShowing());
        assertNull(dot());
        GridView main = grid(p, R.id.key_grid_view), favor = p.findViewById(R.id.key_favor), devices = p.findViewById(R.id.key_setting);
        assertEquals(View.VISIBLE, main.getVisibility());
        // Child 3 of the main grid switches to the favourite grid and child 4 there switches back.
        // Child 5 switches to the settings grid and its child 4 switches back. Dismissing the
        // panel restores the dot.
        assertEquals(9, main.getChildCount());

        main.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, grid(p, R.id.key_favor).getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        favor.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, grid(p, R.id.key_grid_view).getVisibility());
        assertEquals(View.GONE, favor.getVisibility());

        main.getChildAt(5).performClick();
        assertEquals(View.VISIBLE, grid(p, R.id.key_setting).getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        devices.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, grid(p, R.id.key_grid_view).getVisibility());
        assertEquals(View.GONE, devices.getVisibility());

        p.dismiss();
        idle();
        assertNotNull(dot());
    }

    @Test
    public void systemKeyLikeHomeClosesPanelAndShowsDot() {
        Dialog p = openPanel();
        // Child 7 runs the home key, closes the panel and brings the dot back.
        grid(p, R.id.key_grid_view).getChildAt(7).performClick();
        idle();
        assertFalse(p.isShowing());
        assertNotNull(dot());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void longPressOnKeyOpensItsSettingsOrClearsAppFavourite() {
        AppPreferences prefs = AppPreferences.getInstance(app);
        // Presets favourite slot 1 as a type 1 app shortcut, using the favor_item_type1 and
        // favor_item_data1 keys.
        prefs.putInt("favor_item_type1", 1);
        prefs.putString("favor_item_data1", APP);
        Dialog p = openPanel();
        // A long press on the settings mode key opens system settings and closes the panel, which
        // brings the dot back.
        grid(p, R.id.key_grid_view).getChildAt(5).performLongClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNotNull(dot());

        tap(dot());
        idle(400);
        p = ShadowDialog.getLatestDialog();
        grid(p, R.id.key_grid_view).getChildAt(3).performClick();
        GridView favor = grid(p, R.id.key_favor);
        assertEquals(APP, ((ShortcutItem) favor.getAdapter().getItem(0)).getValue());
        // A long press on an app favourite clears slot 1 to type 0 and an empty value, and keeps
        // the panel open. The cell then holds the item with code "14".
        favor.getChildAt(0).performLongClick();
        idle();
        assertEquals(0, prefs.getInt("favor_item_type1", 0));
        assertEquals("", prefs.getString("favor_item_data1", ""));
        assertTrue(p.isShowing());
        assertEquals("14", ((ShortcutItem) favor.getAdapter().getItem(0)).getValue());
    }

    @Test
    public void plusKeyPicksFavouriteAppThatPanelShowsAndLaunches() {
        Dialog p = openPanel();
        grid(p, R.id.key_grid_view).getChildAt(3).performClick();
        // Tapping the first favourite cell of an empty slot opens PickUpAppActivity with position
        // 1.
        grid(p, R.id.key_favor).getChildAt(0).performClick();
        idle();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PickUpAppActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("position", -1));

        ActivityController<PickUpAppActivity> c = Robolectric.buildActivity(PickUpAppActivity.class, pick).setup();
        GridView apps = c.get().findViewById(R.id.open_app_grid_view);
        int i = 0;
        while (!APP.endsWith(((android.content.pm.ResolveInfo) apps.getAdapter().getItem(i)).activityInfo.name)) i++;
        CharSequence label = ((android.content.pm.ResolveInfo) apps.getAdapter().getItem(i)).loadLabel(app.getPackageManager());
        // Picking the app saves type 1 and APP into slot 1 and finishes the activity. Pausing it
        // then starts the service with the reloadpanel action.
        shadowOf(apps).performItemClick(i);
        assertEquals(1, AppPreferences.getInstance(app).getInt("favor_item_type1", 0));
        assertEquals(APP, AppPreferences.getInstance(app).getString("favor_item_data1", ""));
        assertTrue(c.get().isFinishing());
        c.pause();
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals("com.tordabex.easytouch.assistive_reloadpanel_action", reload.getAction());

        // Delivering the reload keeps the panel open on the favourite grid, with the picked app's
        // label in cell 0. Clicking that cell launches the app and brings the dot back.
        start(reload);
        assertTrue(p.isShowing());
        GridView favor = grid(p, R.id.key_favor);
        assertEquals(View.VISIBLE, favor.getVisibility());
        assertEquals(label.toString(), ((TextView) favor.getChildAt(0).findViewById(R.id.key_item_title_text)).getText().toString());
        favor.getChildAt(0).performClick();
        idle();
        assertEquals(AssistiveTouchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(dot());
    }
}
