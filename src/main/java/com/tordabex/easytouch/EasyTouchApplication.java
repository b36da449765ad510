/*
 * Runs once when the app process starts. It hands three font family names, each paired with a
 * bundled Roboto font path, to FontUtils, then sets up CrashHandler. On devices older than
 * Lollipop it also checks for root, saves the result in the settings, and either logs a tip or
 * requests root.
 */
package com.tordabex.easytouch;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tordabex.easytouch.utils.CrashHandler;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.utils.RootUtils;
import com.tordabex.easytouch.utils.FontUtils;

public class EasyTouchApplication extends Application {
	private static final String TAG = EasyTouchApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "onCreate");

		// Application.onCreate runs before any activity starts, so these font overrides are in
		// place before the first screen is drawn.
		FontUtils.overrideFont(getApplicationContext(), "SERIF", "fonts/Roboto-Bold.ttf");
		FontUtils.overrideFont(getApplicationContext(), "MONOSPACE", "fonts/Roboto-Medium.ttf");
		FontUtils.overrideFont(getApplicationContext(), "SANS_SERIF", "fonts/Roboto-Regular.ttf");

		CrashHandler.init(this);

		// Root access is only checked and requested on versions before Lollipop
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			boolean isRooted = RootUtils.hasRootAccess(this);
			// The setting is written on every start with the fresh result, including false, so the
			// stored value follows the latest check.
			SettingsManager.getInstance(this).setRootEnabled(isRooted);
			if (!isRooted)
				Log.e(TAG, getResources().getString(R.string.no_root_tip));
			else
				RootUtils.requestRoot();
		}
	}
}
