package com.tordabex.easytouch;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.utils.preferences.AppPreferences;
import com.tordabex.easytouch.view.TouchDotController;
import com.tordabex.easytouch.view.TouchDotView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static fields between tests, while each test gets a new application: the
 * app's singletons are dropped so that each test builds them on its own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void resetSingletons() {
        app = RuntimeEnvironment.getApplication();
        // The field names must match the static fields. After a rename, setStaticField fails, and
        // every test fails with it.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(TouchDotController.class, "instance", null);
        ReflectionHelpers.setStaticField(ShortcutItem.class, "camera", null);
        DeviceUtils.clearLauncherCache();
    }

    /** The touch dot among the views in the window, or null. */
    protected TouchDotView dot() {
        // Views added through WindowManager, where the dot's overlay lives.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (view instanceof TouchDotView) {
                return (TouchDotView) view;
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
