/*
 * Keeps the floating touch dot alive as a sticky foreground service. Commands arrive as intent
 * actions in onStartCommand and are routed to the shared TouchDotController, while SettingsManager
 * records whether the feature is on. A screen-off receiver registered in onCreate opens the charge
 * screen if the device is charging and that setting is enabled. If the service is destroyed while
 * still enabled, onDestroy sets an alarm that sends the start action again one second later.
 */
package com.tordabex.easytouch.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.activity.AssistiveTouchActivity;
import com.tordabex.easytouch.activity.ChargeScreenActivity;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.view.TouchDotController;

import java.util.Random;

/**
 * Foreground service that shows or hides the touch dot and opens the lock
 * screen when the screen turns off while charging.
 */
public class MainAppService extends Service {

	private static final String LOG_TAG = MainAppService.class.getSimpleName();
	/**
	 * The id is seeded from the clock, so it differs per process load, and the same value is
	 * reused for every startForeground call in that process.
	 */
	public static final int notificationId = (new Random(System.currentTimeMillis())).nextInt() + 1000;
	/**
	 * A shared singleton that owns the dot and the panel; every command below goes through it.
	 */
	private TouchDotController floatManager;
	private SettingsManager settings;
		

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOG_TAG, "onCreate");
		settings = SettingsManager.getInstance(this);
		floatManager = TouchDotController.getInstance(this);		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen-off broadcasts reach only receivers registered in code, so this one is set up
		// here and removed in onDestroy.
		registerReceiver(screenOffReceiver, intentFilter);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; that restart
		// delivers a null intent and takes the else branch.
		int result = Service.START_STICKY;
		Log.d(LOG_TAG, "onStartCommand");

		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if (!DeviceUtils.isEmpty(action)) {
				if (action.equals("com.tordabex.easytouch.assistive_start_action")) {
					startAssistive();
				} else if (action.equals("com.tordabex.easytouch.assistive_stop_action")) {
					stopAssistive();
				} else if (action.equals("com.tordabex.easytouch.assistive_notify_action")) {
					// The notify action does exactly what start does: it re-posts the foreground
					// notification and shows the dot.
					startAssistive();
				} else if (action.equals("com.tordabex.easytouch.assistive_refreshicon_action")) {
					floatManager.refreshTouchDot();
				} else if (action.equals("com.tordabex.easytouch.assistive_reloadpanel_action")) {
					floatManager.showPanel();
				} 
			}
		} else {
			result = super.onStartCommand(intent, flags, startId);
		}

		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy");
		// This relies on the stored flag. stopAssistive clears it before stopSelf, so a user stop
		// schedules nothing, while a system kill with the flag still set does.
		if (settings.isAssistiveEnabled()) {
			AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.tordabex.easytouch.assistive_start_action");
			// Request code 0 with the same intent matches one pending intent, so repeated destroys
			// replace a single alarm instead of stacking alarms.
			PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pi);
		}
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passed on so the controller can react to rotation and other configuration changes.
		floatManager.onConfigurationChanged(newConfig);
	}

	/**
	 * Start service in foreground and show touch dot
	 */
	public void startAssistive() {
		Log.d(LOG_TAG, "startService");
		// The service enters the foreground before showing the dot, which raises its priority
		// against being killed. Later start commands reuse the same id and just replace the
		// notification.
		showForegroundNotification(getString(R.string.str_notification_foreground_content));
		settings.setAssistiveEnabled(true);
		floatManager.show();
	}

	/**
	 * Stop service, hide touch dot and remove the notification
	 */
	public void stopAssistive() {
		Log.d(LOG_TAG, "stopService");
		settings.setAssistiveEnabled(false);
		floatManager.hide();
		// Passing true also removes the notification. stopSelf then leads to onDestroy, which sees
		// the cleared flag and sets no restart alarm.
		stopForeground(true);
		stopSelf();
	}

	/**
	 * Show Foreground Notification
	 */
	private void showForegroundNotification(String message) {
		Intent notificationIntent = new Intent(this.getApplicationContext(), AssistiveTouchActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Tapping the notification opens AssistiveTouchActivity in a fresh task, because
		// CLEAR_TASK drops that task's existing activities first.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// scale the launcher icon for the notification
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		// The launcher icon is scaled with filtering to the size_notification dimension, in
		// pixels, for the large icon.
		Bitmap touchIcon = Bitmap.createScaledBitmap(bitmap, (int) getResources().getDimension(R.dimen.size_notification),
				(int) getResources().getDimension(R.dimen.size_notification), true);

		// init notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.str_notification_foreground_title)).setContentText(message)
				.setSmallIcon(R.drawable.ic_small_notification).setLargeIcon(touchIcon).setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_MIN).setOngoing(true);

		Notification notification = builder.build();
		// FLAG_NO_CLEAR together with setOngoing keeps the user from dismissing the notification
		// while the service runs.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(notificationId, notification);
	}
	/**
	 * This inner receiver shows the same charge screen as BatteryReceiver, but it fires on
	 * screen-off rather than on plug-in, and only if power is present at that moment.
	 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (SettingsManager.getInstance(getApplicationContext()).isShowBatteryCharging()) {
					if (isCharging(context.getApplicationContext())) {
						Intent lockIntent = new Intent(context.getApplicationContext(), ChargeScreenActivity.class);
						lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						context.startActivity(lockIntent);
					}
				}								
			}
		}
	};
	
	private boolean isCharging(Context context) {
		// A null receiver returns the last sticky battery broadcast without registering anything,
		// so the current state is available at once.
		Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean chargeStatus = status == BatteryManager.BATTERY_STATUS_CHARGING;
		// How are we charging?
		int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
		boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
		// The device counts as charging if the status says so or the plug is AC or USB. For
		// example, AC with status FULL returns true, while other plug types count only through the
		// status.
		if (acCharge || usbCharge || chargeStatus) {
			return true;
		}
		return false;
	}

	
}
