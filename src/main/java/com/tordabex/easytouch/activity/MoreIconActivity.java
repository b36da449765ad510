/*
 * Lets the user pick the touch dot's icon from a fixed grid. The grid's adapter serves the ICONS
 * table. A tap stores the chosen drawable, asks MainAppService to redraw the dot through its
 * refresh action and closes the screen.
 */
package com.tordabex.easytouch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;

/**
 * Grid of touch dot icons; a tap stores the icon, refreshes the dot and closes.
 */
public class MoreIconActivity extends BaseActivity {
    /**
     * This order is the order of the grid; the stored choice is the drawable resource ID itself,
     * not its position.
     */
    private static final int[] ICONS = {R.drawable.theme_white2, R.drawable.theme_blue, R.drawable.theme_green, R.drawable.theme_orange};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_icon);
        GridView gridView = (GridView) findViewById(R.id.more_icon_grid_view);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ICONS.length;
            }

            @Override
            public Object getItem(int position) {
                return ICONS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as the ImageView it already is; a new one is created
                // only when none is passed in.
                ImageView icon = convertView == null ? new ImageView(MoreIconActivity.this) : (ImageView) convertView;
                // Each cell is a 72 dp square, converted to pixels for this device.
                icon.setLayoutParams(new GridView.LayoutParams(DeviceUtils.dpToPx(72, MoreIconActivity.this), DeviceUtils.dpToPx(72, MoreIconActivity.this)));
                icon.setImageResource(ICONS[position]);
                return icon;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The icon is stored before the refresh intent is sent, so the setting already
                // holds it when the service handles the action.
                SettingsManager.getInstance(MoreIconActivity.this).setTouchDotIconSelected(ICONS[position]);
                startService(new Intent(MoreIconActivity.this, MainAppService.class).setAction("com.tordabex.easytouch.assistive_refreshicon_action"));
                finish();
            }
        });
    }
}
