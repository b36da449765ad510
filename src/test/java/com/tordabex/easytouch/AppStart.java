/*
 * Launches the app on Robolectric the way the launcher would and prints what a user would see: the
 * texts of the first screen, the foreground notification of the service that start-up requests,
 * and the views placed in the window manager. Output goes to standard output, and nothing is
 * asserted.
 */
package com.tordabex.easytouch;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, on Robolectric, and prints what a user sees:
 * {@code mvn -q test -Dtest=AppStart}. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that answers the launcher intent is the one started; setup() takes it
        // through to resumed and visible, so its views are laid out.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), launch).setup().get();

        System.out.println("== " + app.getClass().getSimpleName() + " started " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());

        // Expects start-up to have launched a service. Its intent names the class to build, which
        // is then created and sent one start command with flags 0 and start ID 1.
        Intent started = shadowOf(app).getNextStartedService();
        Service service = Robolectric.buildService((Class<Service>) Class.forName(started.getComponent().getClassName()), started)
                .create().startCommand(0, 1).get();
        // Runs the work posted to the main looper, so the foreground notification is in place
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("== foreground notification of " + service.getClass().getSimpleName());
        System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TEXT));

        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        // Views added to the window manager appear here, and each is marked if it is attached.
        for (View view : windowManager.getViews()) {
            System.out.println("== in the window: " + view.getClass().getSimpleName() + (view.isAttachedToWindow() ? " (attached)" : ""));
        }
    }

    /**
     * Walks the view tree depth first, skips any subtree that is not shown, and prints each
     * non-empty text.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
