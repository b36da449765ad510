/*
 * Hosts the two panel editors as swipeable pages of a ViewPager, with the fragments created on
 * demand by a FragmentPagerAdapter.
 */
package com.tordabex.easytouch.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.activity.settings.DevicesPanelFragment;
import com.tordabex.easytouch.activity.settings.MainPanelFragment;

/**
 * Edits the panel's layout: the main panel and the devices panel, one page each.
 */
public class SettingPanelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_panel);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_panel);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the main panel, and any other position gives the devices panel.
                // The adapter asks for a page only when no fragment for it exists yet.
                return position == 0 ? new MainPanelFragment() : new DevicesPanelFragment();
            }

            @Override
            public int getCount() {
                // Must match the two pages that getItem can return.
                return 2;
            }
        });
    }
}
