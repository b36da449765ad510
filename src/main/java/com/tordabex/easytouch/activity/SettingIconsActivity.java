/*
 * Two seek bars edit the touch dot's size and transparency. Each movement is written to
 * SettingsManager and followed by a refresh request to MainAppService, so the dot changes while
 * the bar moves.
 */
package com.tordabex.easytouch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.utils.SettingsManager;

/**
 * Sets the touch dot's size (dp) and transparency (0..255); each change is stored and the dot is
 * refreshed at once.
 */
public class SettingIconsActivity extends BaseActivity {
    /**
     * Smallest size in dp. Bar progress counts from here, so progress 0 is 20 dp and a stored size
     * of 48 puts the bar at 28.
     */
    private static final int MIN_SIZE = 20;

    private SettingsManager settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_icons);
        settings = SettingsManager.getInstance(this);

        SeekBar sizeBar = (SeekBar) findViewById(R.id.seek_bar_icon_size);
        // Progress is set before the listener is attached, so opening the screen neither writes
        // the setting nor refreshes the dot.
        sizeBar.setProgress(settings.getTouchDotSize() - MIN_SIZE);
        sizeBar.setOnSeekBarChangeListener(new ChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setTouchDotSize(progress + MIN_SIZE);
                refreshTouchDot();
            }
        });

        SeekBar transparencyBar = (SeekBar) findViewById(R.id.seek_bar_icon_transparency);
        // Transparency maps one to one onto the bar's progress.
        transparencyBar.setProgress(settings.getTouchDotTransparency());
        transparencyBar.setOnSeekBarChangeListener(new ChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setTouchDotTransparency(progress);
                refreshTouchDot();
            }
        });
    }

    private void refreshTouchDot() {
        startService(new Intent(this, MainAppService.class).setAction("com.tordabex.easytouch.assistive_refreshicon_action"));
    }

    /**
     * Supplies empty start and stop handlers, so each bar only needs to implement
     * onProgressChanged.
     */
    private abstract static class ChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
