/*
 * Turns start commands into system-wide actions (back, power dialog, notification shade, quick
 * settings) through the accessibility global-action API. On Android versions too old for an action
 * it shows a toast instead. It reacts to no accessibility events, so everything happens in
 * onStartCommand.
 */
package com.tordabex.easytouch.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

public class MyAccessibilityService extends AccessibilityService {
	public static final String LOG_TAG = MyAccessibilityService.class.getSimpleName();
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
	}

	@Override
	public void onCreate() {
		super.onCreate();		
		Log.d(LOG_TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each action is tested with its own if rather than else-if, and since the four strings
		// differ, at most one matches per intent.
		int result = Service.START_STICKY;
		Log.d(LOG_TAG, "onStartCommand");

		if (intent != null && intent.getAction() != null) {
			// The action strings must match the ones the senders use exactly, including the
			// underscore before ACTION.
			if (intent.getAction().equals("com.tordabex.easytouch_ACTION_BACK")) {
				// The global back and notifications actions need API 16, quick settings API 17;
				// older devices only get a toast.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					Toast.makeText(this, "Just support android 4.1 or above", Toast.LENGTH_SHORT).show();
				} else {
					performGlobalAction(GLOBAL_ACTION_BACK);
				}
			}
			
			if (intent.getAction().equals("com.tordabex.easytouch_ACTION_POWER")) {
				// The power dialog action needs API 21, so Lollipop is the cutoff here.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					Toast.makeText(this, "Just support android 5.0 or above", Toast.LENGTH_SHORT).show();
				} else {
					performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
				}
			}
			
			if (intent.getAction().equals("com.tordabex.easytouch_ACTION_NOTIFICATION")) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					Toast.makeText(this, "Just support android 4.1 or above", Toast.LENGTH_SHORT).show();
				} else {
					performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
				}
			}

			if (intent.getAction().equals("com.tordabex.easytouch_ACTION_QUICK_SETTING")) {				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Toast.makeText(this, "Just support android 4.2 or above", Toast.LENGTH_SHORT).show();
				} else {
					performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
				}
			}			
		} else {
			// A null intent or action, as on a sticky restart, falls back to the base class result
			// and performs no action.
			result = super.onStartCommand(intent, flags, startId);
		}

		return result;
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	protected void onServiceConnected() {		
		
		

	}	

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		Log.d(LOG_TAG, "Destroy");
	}
}
