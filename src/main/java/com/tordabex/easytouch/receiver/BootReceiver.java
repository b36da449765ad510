/*
 * Acts on every broadcast it gets, without checking the action: it marks the assistive feature
 * enabled and asks MainAppService to show it.
 */
package com.tordabex.easytouch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.utils.preferences.AppPreferences;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// mark easytouch as enabled and start the MainAppService
		AppPreferences.getInstance(context).putBoolean("enable_assisitive", true);
		// The action string must match the one MainAppService.onStartCommand checks, or the
		// service starts without showing the dot.
		context.startService(new Intent(context.getApplicationContext(), MainAppService.class).setAction("com.tordabex.easytouch.assistive_start_action"));
	}

}
