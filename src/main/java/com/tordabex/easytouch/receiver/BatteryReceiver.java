/*
 * Opens ChargeScreenActivity when external power is connected, but only while the charging-screen
 * setting is on.
 */
package com.tordabex.easytouch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordabex.easytouch.activity.ChargeScreenActivity;
import com.tordabex.easytouch.utils.SettingsManager;

public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SettingsManager.getInstance(context.getApplicationContext()).isShowBatteryCharging()) {
			if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
				Intent lockIntent = new Intent(context.getApplicationContext(), ChargeScreenActivity.class);
				// NEW_TASK is required when starting an activity from a receiver's context.
				// CLEAR_TOP reuses a charge screen that is already open, and EXCLUDE_FROM_RECENTS
				// keeps it out of the recent-apps list.
				lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(lockIntent);
			} else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
			}
		}
	}
}
