/*
 * Shows a portrait grid of gesture actions and returns the chosen one to the caller as an activity
 * result. It reuses the key-picker layout and cell layout. The list is built in a fixed order
 * after the content view is set, then its adapter is attached to the grid. Each cell loads its
 * icon through a GestureIconTask, which tints the icon and sets the label on the UI thread. A tap
 * returns RESULT_OK with a "type" and a "data" extra, and back returns RESULT_CANCELED.
 */
package com.tordabex.easytouch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class PickUpGestureActivity extends Activity {
    private List<ShortcutItem> gestures;
    private GridView gridView;
    private GestureAdapter gestureAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pick_up_key);
        // populateGestures creates gestureAdapter, so it must run before initGrid attaches that
        // adapter.
        populateGestures();
        initGrid();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The cancelled result carries no intent, so the caller sees that nothing was picked.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // Action ids in display order
    private void populateGestures() {
        gestures = new ArrayList<>();
        gestures.add(createGesture(0));
        gestures.add(createGesture(25));
        gestures.add(createGesture(26));
        gestures.add(createGesture(1));
        gestures.add(createGesture(3));
        gestures.add(createGesture(2));
        gestures.add(createGesture(16));
        gestures.add(createGesture(6));
        gestures.add(createGesture(10));
        gestures.add(createGesture(24));
        // Id 21 appears on Lollipop and later, or on older versions only when root is enabled. Id
        // 22 needs Lollipop or later. That gives 10 fixed entries plus zero to two more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ||
                SettingsManager.getInstance(getApplicationContext()).isRootEnabled()) {
            gestures.add(createGesture(21));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gestures.add(createGesture(22));
        }
        gestureAdapter = new GestureAdapter(this, gestures);
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.open_key_grid_view);
        gridView.setAdapter(gestureAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the same list the adapter shows, so the tapped cell and the item
                // always match.
                ShortcutItem action = gestures.get(position);
                Intent returnIntent = new Intent();
                // Only position 0 (id 0) returns type 0. Every other position, for example
                // position 1 (id 25), returns type 2. Reordering populateGestures changes which
                // item gets type 0.
                if (position == 0) {
                    returnIntent.putExtra("type", 0);
                } else {
                    returnIntent.putExtra("type", 2);
                }
                // The data extra is the tapped item's getValue result.
                returnIntent.putExtra("data", action.getValue());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Builds a default ShortcutItem of type 2 whose value is the decimal string of the action id.
     */
    private ShortcutItem createGesture(int actionId) {
        return ShortcutItem.createDefaultItem(this, 2, String.valueOf(actionId));
    }

    /**
     * Loads one gesture's icon in doInBackground, then tints it and shows it with its label in
     * onPostExecute.
     */
    class GestureIconTask extends AsyncTask {

        private ImageView iconView;
        private TextView labelView;
        private Drawable icon;
        private ShortcutItem key;

        public GestureIconTask(ImageView iconView, TextView labelView, ShortcutItem item) {
            this.iconView = iconView;
            this.labelView = labelView;
            this.key = item;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadIcon(params);
        }

        @Override
        protected void onPostExecute(Object drawable) {
            showIcon((Drawable) drawable);
        }

        protected Drawable loadIcon(Object[] params) {
            // The icon is stored in a field so that showIcon can check it for null on the UI
            // thread.
            icon = key.getIcon();
            return icon;
        }

        protected void showIcon(Drawable result) {
            // If the icon is null, the image and label keep whatever they showed before.
            if (icon != null) {
                // SRC_ATOP tints only the drawable's own opaque pixels with color_item, so the
                // icon's outline is kept.
                result.setColorFilter(PickUpGestureActivity.this.getResources().getColor(R.color.color_item), PorterDuff.Mode.SRC_ATOP);
                iconView.setImageDrawable(result);
                labelView.setText(key.getLabel());
            }
        }
    }

    private class GestureAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Shares the activity's gestures list reference, so adapter and click positions agree.
         */
        private List<ShortcutItem> gestureList;

        public GestureAdapter(Context context, List<ShortcutItem> gestures) {
            this.inflater = LayoutInflater.from(context);
            this.gestureList = gestures;
        }

        @Override
        public int getCount() {
            return gestureList.size();
        }

        @Override
        public Object getItem(int position) {
            return getGesture(position);
        }

        public ShortcutItem getGesture(int position) {
            return gestureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewToUse = null;
            GestureViewHolder holder;
            // A recycled view is reused only when it carries a holder tag. Otherwise a new cell is
            // inflated and tagged for later reuse.
            if (convertView == null || convertView.getTag() == null) {
                holder = new GestureViewHolder();
                viewToUse = inflater.inflate(R.layout.pick_up_key_item, null, false);
                holder.icon = viewToUse.findViewById(R.id.key_icon_image);
                holder.label = viewToUse.findViewById(R.id.key_label_text);
                // Selected state allows a marquee-ellipsized label to scroll.
                holder.label.setSelected(true);
                viewToUse.setTag(holder);
            } else {
                viewToUse = convertView;
                holder = (GestureViewHolder) viewToUse.getTag();
            }
            ShortcutItem gesture = getGesture(position);
            // A fresh task runs on each bind, even when the view is recycled.
            final GestureIconTask task = new GestureIconTask(holder.icon, holder.label, gesture);
            // The string argument reaches doInBackground, but loadIcon ignores it.
            task.execute(new String[]{""});
            return viewToUse;
        }
    }

    /**
     * Caches a cell's icon and label views so that rebinding avoids new lookups.
     */
    private class GestureViewHolder {
        ImageView icon;
        TextView label;
    }
}
