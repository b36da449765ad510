/*
 * Shows a fullscreen charging screen with the clock, the date, and the battery level, temperature,
 * voltage and health. One receiver is registered at the end of onCreate for battery and time
 * broadcasts and is unregistered in onDestroy; battery broadcasts refresh the text, progress bar
 * and shimmer animations, and time broadcasts redraw the clock. The two ad controllers are built
 * in onCreate before initViews loads them, then paused, resumed and destroyed with the activity
 * lifecycle. The screen closes on a swipe of the lockscreen container, a tap on the up button or a
 * HOME key event.
 */
package com.tordabex.easytouch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.activity.ads.BannerAdController;
import com.tordabex.easytouch.activity.ads.NativeAdController;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChargeScreenActivity extends FragmentActivity implements View.OnClickListener {

	public static boolean isShowing = true;
	private SharedPreferences prefs;
	private TextView percentText;
	private TextView temperatureText;
	private TextView voltageText;
	private TextView healthText;
	private ProgressBar batteryProgress;
	private TextView timeText, dateText;

	private ShimmerFrameLayout shimmerContainer, shimmerContainer1,
	shimmerContainer2, shimmerContainer3, batteryShimmer;
	private TextView shimmerText1, shimmerText2, shimmerText3;
	private NativeAdController nativeAdController;
	private BannerAdController bannerAdController;

	private static RelativeLayout rootContainer = null;

	/**
	 * Handles battery and time broadcasts in one place, telling them apart by action string; a
	 * receiver registered this way runs onReceive on the main thread, so it can update views
	 * directly.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// A missing level extra reads as 0; the raw value is shown with a percent sign and
				// kept in batteryLevel for the progress bar.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int status = intent.getIntExtra(
						BatteryManager.EXTRA_STATUS, 0);

				percentText.setText(level + "%");
				batteryLevel = level;
				// The temperature extra is in tenths of a degree Celsius, and integer division
				// truncates it, so 315 becomes 31.
				int temperature = intent.getIntExtra(
						BatteryManager.EXTRA_TEMPERATURE, 0) / 10;

				// The voltage extra is in millivolts, so 4200 shows as "4.20V"; if the extra is
				// missing, the 5000 default shows as "5.00V".
				float voltage =
						intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 5000) / 1000.0f;// in mV -> V

				int health = intent.getIntExtra(
						BatteryManager.EXTRA_HEALTH, 0);

				temperatureText.setText(temperature + "\u00B0C");
				voltageText.setText(String.format("%.2fV", voltage));

				// Any health code without its own case falls to default and keeps this "Good"
				// label.
				String healthStr = "Good";

				switch (health) {
					case BatteryManager.BATTERY_HEALTH_DEAD:
						healthStr = "Dead";
						break;
					case BatteryManager.BATTERY_HEALTH_GOOD:
						healthStr = "Good";
						break;
					case BatteryManager.BATTERY_HEALTH_OVERHEAT:
						healthStr = "Over Heat";
						break;
					case BatteryManager.BATTERY_HEALTH_COLD:
						healthStr = "Cold";
						break;
					case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
						healthStr = "Over Voltage";
						break;
					case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
						healthStr = "Unknown";
						break;
					default:
						break;
				}

				healthText.setText(healthStr);
				batteryProgress.setProgress(batteryLevel);
				// The charge status, not the level alone, decides which shimmer effects run.
				updateShimmer(level, status);

			} else if (action.equals(Intent.ACTION_TIME_CHANGED) ||
					action.equals(Intent.ACTION_TIME_TICK) ||
					action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {

				// TIME_TICK arrives once a minute, which keeps the clock current without a timer.
				updateDateTime();
			}
		}
	};

	/**
	 * Holds 75 until the first battery broadcast overwrites it.
	 */
	private int batteryLevel = 75;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen logic
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before setContentView, since a window feature requested after the content is set
		// throws.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge_screen);

		// Both controllers must exist before initViews, which calls load on each.
		nativeAdController = new NativeAdController(this);
		bannerAdController = new BannerAdController(this);

		initViews();
		initShimmer();
		setupSwipeDismiss();

		// Draws the clock at once, because the first TIME_TICK only arrives at the next minute
		// boundary.
		updateDateTime();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so registering also delivers the last battery state at
		// once and the battery fields fill in without waiting for a change.
		registerReceiver(batteryReceiver, filter);
	}
	
	private void initViews() {
		dateText = (TextView) findViewById(R.id.tvDate);
		timeText = (TextView) findViewById(R.id.tvTime);

		percentText = (TextView) findViewById(R.id.tv_percent);
		temperatureText = (TextView) findViewById(R.id.tvBatteryStatus1);
		voltageText = (TextView) findViewById(R.id.tvBatteryStatus2);
		healthText = (TextView) findViewById(R.id.tvBatteryStatus3);

		batteryProgress = (ProgressBar) findViewById(R.id.progressBarBattery);

		findViewById(R.id.bt_setting_container).setOnClickListener(this);
		findViewById(R.id.bt_up_container).setOnClickListener(this);

		setupAds();

		// The listener removes itself first, so its body runs only once, after the first layout
		// pass, when the on-screen position of percentText is known.
		percentText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						percentText.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);

						int[] location = new int[2];
						percentText.getLocationOnScreen(location);
						int left = location[0];
						int top = location[1];

						DisplayMetrics displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(displayMetrics);
						int height = displayMetrics.heightPixels;

					}
				});
		// The banner and native ads go into separate LinearLayout containers from the layout.
		bannerAdController.load((LinearLayout) findViewById(R.id.native_ads_framelayout_container));
		nativeAdController.load((LinearLayout) findViewById(R.id.native_ads_container));
	}

	public void setupAds() {
	}
	/**
	 * "HH:mm" gives a 24-hour clock; the date pattern gives a short weekday, the day number and
	 * the full month name in the default locale.
	 */
	public void updateDateTime() {
		timeText.setText(DateFormat.format("HH:mm", Calendar.getInstance().getTime()));
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMMM");

		String currentDate = dateFormat.format(new Date());
		dateText.setText(currentDate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nativeAdController.destroy();
		if(bannerAdController!=null){
			bannerAdController.destroy();
		}
		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// and logged rather than ending teardown.
		try {
			unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	   @Override
	    protected void onPause() {
	        // The banner is paused before super.onPause and resumed after super.onResume.
	        if(bannerAdController!=null){
	        	bannerAdController.pause();	
	        }
	        super.onPause();
	    }

	public void closeScreen() {
		finish();
	}

	private void initShimmer() {
		shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
		shimmerContainer.startShimmerAnimation();
		batteryShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_battery);
		shimmerContainer1 = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_1);
		shimmerContainer2 = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_2);
		shimmerContainer3 = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_3);

		shimmerText1 = (TextView) findViewById(R.id.shimmer_view_1);
		shimmerText2 = (TextView) findViewById(R.id.shimmer_view_2);
		shimmerText3 = (TextView) findViewById(R.id.shimmer_view_3);
	}

	/**
	 * While charging, the battery shimmer runs and exactly one stage shimmer is active: the first
	 * below 80, the second from 80 to 94, the third from 95 up, so level 85 lights only the
	 * second. When full, all shimmers stop at full opacity; for any other status they stop and the
	 * labels dim to 0.65.
	 */
	private void updateShimmer(int level, int status) {
		if ( status == BatteryManager.BATTERY_STATUS_CHARGING) {
			batteryShimmer.startShimmerAnimation();

			shimmerText1.setAlpha(1f);
			shimmerText2.setAlpha(1f);
			shimmerText3.setAlpha(1f);

			if (level < 80) {
				shimmerContainer1.startShimmerAnimation();
				shimmerContainer2.stopShimmerAnimation();
				shimmerContainer3.stopShimmerAnimation();
			} else if (level < 95) {
				shimmerContainer1.stopShimmerAnimation();
				shimmerContainer2.startShimmerAnimation();
				shimmerContainer3.stopShimmerAnimation();
			} else {
				shimmerContainer1.stopShimmerAnimation();
				shimmerContainer2.stopShimmerAnimation();
				shimmerContainer3.startShimmerAnimation();
			}
		} else if (status == BatteryManager.BATTERY_STATUS_FULL) {

			batteryShimmer.stopShimmerAnimation();
			shimmerContainer1.stopShimmerAnimation();
			shimmerContainer2.stopShimmerAnimation();
			shimmerContainer3.stopShimmerAnimation();

			shimmerText1.setAlpha(1f);
			shimmerText2.setAlpha(1f);
			shimmerText3.setAlpha(1f);

		} else {

			batteryShimmer.stopShimmerAnimation();
			shimmerContainer1.stopShimmerAnimation();
			shimmerContainer2.stopShimmerAnimation();
			shimmerContainer3.stopShimmerAnimation();

			shimmerText1.setAlpha(0.65f);
			shimmerText2.setAlpha(0.65f);
			shimmerText3.setAlpha(0.65f);

		}
	}

	/**
	 * HOME closes the screen and the event counts as handled; other keys go to the normal
	 * dispatch, and if that throws, the exception is dropped and true is returned.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			closeScreen();
		} else {
			try {
				return super.dispatchKeyEvent(event);
			} catch (Exception e) {
			}
		}
		return true;
	}
	int mode=0;
	@Override
	public void onClick(View v) {
		// The settings button opens the settings screen on top of this one without finishing it,
		// while the up button closes this screen.
		switch (v.getId()) {
			case R.id.bt_setting_container:
				startActivity(new Intent(ChargeScreenActivity.this, LockScreenSettingActivity.class));
				break;
			case R.id.bt_up_container:
				finish();
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(bannerAdController!=null){
			bannerAdController.resume();
		}
	}

	/**
	 * The cast needs the parent of lockscreen_container to be a CoordinatorLayout; otherwise it
	 * throws ClassCastException. Dismissing the view by swipe finishes the activity.
	 */
	private void setupSwipeDismiss() {
		CoordinatorLayout.LayoutParams layoutParams =
				(CoordinatorLayout.LayoutParams)findViewById(R.id.lockscreen_container).getLayoutParams();

		SwipeDismissBehavior behavior = new SwipeDismissBehavior();
		// The distance is a fraction of the view's width, measured from where the fade starts as
		// the view is dragged.
		behavior.setStartAlphaSwipeDistance(2.0f);
		behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
			@Override
			public void onDismiss(View v) {
				ChargeScreenActivity.this.finish();
			}

			@Override
			public void onDragStateChanged(int state) {

			}
		});

		layoutParams.setBehavior(behavior);
	}
}
