/*
 * Shows a portrait grid of predefined shortcut actions and hands the chosen one back to the
 * calling activity as a result. onCreate first builds the ordered ShortcutItem list and its
 * adapter, then sizes the window and attaches the adapter to the grid. Each cell's getView starts
 * a KeyIconTask, which fetches the item's icon off the UI thread and then tints it and fills in
 * the icon and label. A tap returns RESULT_OK with a "type" chosen by grid position and a "data"
 * value taken from the item. Back returns RESULT_CANCELED.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class PickUpActionActivity extends Activity {

    private List<ShortcutItem> actions;
    private GridView gridView;
    private KeyAdapter keyAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must run before initGrid, because initGrid hands keyAdapter to the grid and
        // populateKeys is where keyAdapter is created.
        populateKeys();
        setContentView(R.layout.activity_pick_up_key);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is fixed at 500 dp tall, converted to pixels for the current screen density.
        params.height = DeviceUtils.dpToPx(500, getApplicationContext());
        getWindow().setAttributes(params);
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
        // A cancelled result with no intent lets the caller tell "nothing picked" apart from a
        // pick.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // Action ids in display order
    private void populateKeys() {
        actions = new ArrayList<>();
        actions.add(createAction(0));
        actions.add(createAction(17));
        actions.add(createAction(18));
        actions.add(createAction(1));
        actions.add(createAction(2));
        actions.add(createAction(16));
        actions.add(createAction(3));
        actions.add(createAction(6));
        actions.add(createAction(4));
        actions.add(createAction(7));
        actions.add(createAction(5));
        actions.add(createAction(9));
        actions.add(createAction(8));
        actions.add(createAction(10));
        actions.add(createAction(12));
        actions.add(createAction(13));
        actions.add(createAction(11));
        actions.add(createAction(20));
        actions.add(createAction(15));
        actions.add(createAction(23));

        // Id 21 is offered on Lollipop and later, or on older versions only when root is enabled.
        // Id 22 needs Lollipop or later. The list therefore has 20 fixed entries plus zero to two
        // more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ||
                SettingsManager.getInstance(getApplicationContext()).isRootEnabled()) {
            actions.add(createAction(21));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actions.add(createAction(22));
        }
        keyAdapter = new KeyAdapter(this, actions);
    }

    private void initGrid() {
        gridView = findViewById(R.id.open_key_grid_view);
        gridView.setAdapter(keyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the same list object the adapter displays, so the
                // positions always line up.
                ShortcutItem action = actions.get(position);
                Intent returnIntent = new Intent();
                // The first row and the two rows after it get their own result types
                if (position == 0) {
                    returnIntent.putExtra("type", 0);
                } else if (position == 1 || position == 2) {
                    returnIntent.putExtra("type", 3);
                } else {
                    returnIntent.putExtra("type", 2);
                }
                // The data extra is whatever getValue returns for the tapped item.
                returnIntent.putExtra("data", action.getValue());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Each entry is a default ShortcutItem of type 2 keyed by the decimal string of the id, for
     * example 17 becomes "17".
     */
    private ShortcutItem createAction(int actionId) {
        return ShortcutItem.createDefaultItem(this, 2, String.valueOf(actionId));
    }

    /**
     * Loads one item's icon in doInBackground, then applies it on the UI thread in onPostExecute.
     */
    class KeyIconTask extends AsyncTask {

        private ImageView iconView;
        private TextView labelView;
        private Drawable icon;
        private ShortcutItem key;

        public KeyIconTask(ImageView iconView, TextView labelView, ShortcutItem item) {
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
            // The icon is kept in a field so that showIcon can test it for null on the UI thread.
            icon = key.getIcon();
            return icon;
        }

        protected void showIcon(Drawable result) {
            // A null icon leaves both the image and the label as they were.
            if (icon != null) {
                // SRC_ATOP paints color_item only where the drawable already has pixels, so the
                // icon keeps its shape and takes on a single colour.
                result.setColorFilter(PickUpActionActivity.this.getResources().getColor(R.color.color_item), PorterDuff.Mode.SRC_ATOP);
                iconView.setImageDrawable(result);
                labelView.setText(key.getLabel());
            }
        }
    }

    /**
     * Holds the same list reference as actions rather than a separate list, so adapter positions
     * match click positions.
     */
    private class KeyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ShortcutItem> keys;

        public KeyAdapter(Context context, List<ShortcutItem> keys) {
            this.inflater = LayoutInflater.from(context);
            this.keys = keys;
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int position) {
            return getKey(position);
        }

        public ShortcutItem getKey(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since items have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewToUse = null;
            ActionViewHolder holder;
            // A recycled view is reused only if it carries a holder tag. Otherwise a fresh cell is
            // inflated and tagged.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ActionViewHolder();
                viewToUse = inflater.inflate(R.layout.pick_up_key_item, null, false);
                holder.icon = viewToUse.findViewById(R.id.key_icon_image);
                holder.label = viewToUse.findViewById(R.id.key_label_text);
                // Selected state is what lets a marquee-ellipsized TextView scroll its text.
                holder.label.setSelected(true);
                viewToUse.setTag(holder);
            } else {
                viewToUse = convertView;
                holder = (ActionViewHolder) viewToUse.getTag();
            }
            ShortcutItem key = getKey(position);
            // A new task starts on every getView call, including for recycled cells.
            final KeyIconTask task = new KeyIconTask(holder.icon, holder.label, key);
            // The string array reaches doInBackground, but loadIcon does not read it.
            task.execute(new String[]{""});
            return viewToUse;
        }
    }

    /**
     * Caches a cell's two child views so that rebinding skips findViewById.
     */
    private class ActionViewHolder {
        ImageView icon;
        TextView label;
    }
}
