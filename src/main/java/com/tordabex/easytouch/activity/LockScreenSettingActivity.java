/*
 * Screen with one switch that turns the charging screen on or off; the switch writes straight to
 * SettingsManager.
 */
package com.tordabex.easytouch.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.utils.SettingsManager;

/**
 * The charging screen's setting: whether it opens while the device charges.
 */
public class LockScreenSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_setting);
        final SwitchCompat chargingSwitch = (SwitchCompat) findViewById(R.id.switch_enable_smart_charging);
        // The stored value is set before the listener is attached, so opening the screen does not
        // write it back.
        chargingSwitch.setChecked(SettingsManager.getInstance(this).isShowBatteryCharging());
        chargingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance(getApplicationContext()).setShowBatteryCharging(isChecked);
            }
        });
        // Tapping anywhere on the row flips the switch, and the switch's listener then stores the
        // new value.
        findViewById(R.id.rl_enable_smart_charging).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chargingSwitch.setChecked(!chargingSwitch.isChecked());
            }
        });
    }
}
