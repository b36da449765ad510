/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it sets an
 * alarm to send the assistive start action one second later, then kills the process. init must run
 * with a context before any crash, because restartApp reads that context.
 */
package com.tordabex.easytouch.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	static Object lock = new Object();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
		// The previous default handler is saved before this one replaces it, so it can still be
		// chained to; the singleton ensures this runs only once.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private static CrashHandler getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new CrashHandler();
			}

		}
		return instance;
	}

	public static void init(Context context) {
		getInstance().setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Because handleException returns true, the else branch runs: a restart is scheduled and
		// then the process ends.
		if (!handleException(e) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		} else {
			restartApp();
			// The process is killed right after the alarm is set, and the alarm brings the service
			// back one second later.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	private boolean handleException(Throwable e) {
		// if we don't handle it, return false
		return true;
	}

	private void restartApp() {
		AlarmManager alarm = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.tordabex.easytouch.assistive_start_action");
		// FLAG_CANCEL_CURRENT discards any earlier pending intent for this action, so the alarm
		// carries a fresh one.
		PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pi);
	}

}
