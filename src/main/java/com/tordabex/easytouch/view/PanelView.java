/*
 * A RelativeLayout that inflates touch_panel_view and holds three GridViews (main keys, setting
 * keys and favorites), each bound to its own KeyGridAdapter over a list of ShortcutItem.
 * showGridView makes one grid visible and animates its items in. The lists are filled from
 * SettingsManager maps read by keys 1 to size(), either at once by the refresh methods or through
 * AsyncTasks that swap the contents on the UI thread. Item clicks and long clicks go with their
 * position and item to one OnKeyClickListener. Two flags, read only while items are bound, hide
 * one slot or tint all items.
 */
package com.tordabex.easytouch.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The touch panel view, display some app's
 * The grid view show all app and app setting
 */
public class PanelView extends RelativeLayout {
    private static final String TAG = PanelView.class.getSimpleName();
    private Context mContext;
    private View mTopViewKeysLayout;
    private GridView keyGridView;
    private KeyGridAdapter mKeyGridAdapter;
    private GridView mKeySettingGridView;
    private KeyGridAdapter mKeySettingGridAdapter;
    private GridView mKeyFavorGridView;
    private KeyGridAdapter mKeyFavorGridAdapter;
    /**
     * Read in getView at bind time. The setter does not rebind, so a change reaches items already
     * drawn only after notifyAllAdapters or a list refresh.
     */
    private boolean isShowBackItem;
    /**
     * When true, getView tints every title and icon with color_item until the next bind clears the
     * tint.
     */
    private boolean isShowDeviceAndFavorite;
    private SettingsManager appSettings;
    private OnKeyClickListener onKeyClickListener;

    public PanelView(Context context) {
        super(context);
        this.mContext = context;
        appSettings = SettingsManager.getInstance(mContext);
        init();
    }


    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        appSettings = SettingsManager.getInstance(mContext);

        init();
    }

    /**
     * init
     */
    private void init() {
        // Each grid starts with an empty list. The adapters keep these exact lists, and the
        // refresh and load methods fill them in place.
        List<ShortcutItem> keys = new ArrayList<ShortcutItem>();
        List<ShortcutItem> keySettings = new ArrayList<ShortcutItem>();
        List<ShortcutItem> keyfavors = new ArrayList<ShortcutItem>();
        // Inflation must come before the findViewById calls below, which would otherwise find
        // nothing.
        inflate(mContext, R.layout.touch_panel_view, this);

        mTopViewKeysLayout = findViewById(R.id.top_view_keys_layout);
        keyGridView = (GridView) findViewById(R.id.key_grid_view);
        mKeySettingGridView = (GridView) findViewById(R.id.key_setting);
        mKeyFavorGridView = (GridView) findViewById(R.id.key_favor);
        isShowBackItem = false;
        isShowDeviceAndFavorite = false;
        // This runs after the lookup because it reads mTopViewKeysLayout's background. It sets the
        // shape_background_gridview layer to the panel colour's RGB with alpha (int)(0.915*255) =
        // 233, so 0xFF336699 becomes 0xE9336699.
        updateBackgroundColor();
        // The initial adapters inflate items with the application context. setKeyList and
        // setKeySettingsList build theirs from the view's own context.
        mKeyGridAdapter = new KeyGridAdapter(mContext.getApplicationContext(), keys);
        mKeySettingGridAdapter = new KeyGridAdapter(mContext.getApplicationContext(), keySettings);
        mKeyFavorGridAdapter = new KeyGridAdapter(mContext.getApplicationContext(), keyfavors);
        keyGridView.setAdapter(mKeyGridAdapter);
        mKeySettingGridView.setAdapter(mKeySettingGridAdapter);
        mKeyFavorGridView.setAdapter(mKeyFavorGridAdapter);
    }

    /**
     * Set false to remove back item
     * @param isShowBackItem
     */
    public void setItemBackPanelVisible(boolean isShowBackItem) {
        this.isShowBackItem = isShowBackItem;
    }

    public void setItemDeviceAndFavoriteVisible(boolean isShowDeviceAndFavorite) {
        this.isShowDeviceAndFavorite = isShowDeviceAndFavorite;
    }

    /**
     * Update background Color
     */
    public void updateBackgroundColor() {
        ((GradientDrawable) ((LayerDrawable) mTopViewKeysLayout.getBackground()).findDrawableByLayerId(R.id.shape_background_gridview)).setColor(
                ((int) (0.915f * 255.0f) << 24) | (appSettings.getTouchPanelColor() & 0xffffff));
    }
    /**
     * Shows one grid and hides the others: 1 keys, 2 settings, 3 favorites
     * @param type
     */
    public void showGridView(int type) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_show_grid_item);
        // A new animation and controller are built on each call. The grid given the controller
        // plays the scale on its children at its next layout, delaying each item by 0.2 of the
        // animation length per column and per row.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, 0.2f, 0.2f);
        switch (type) {
            case 1:
                keyGridView.setVisibility(View.VISIBLE);
                mKeySettingGridView.setVisibility(View.GONE);
                mKeyFavorGridView.setVisibility(GONE);

                keyGridView.setLayoutAnimation(controller);
                break;
            case 2:
                keyGridView.setVisibility(View.GONE);
                mKeySettingGridView.setVisibility(View.VISIBLE);
                mKeyFavorGridView.setVisibility(GONE);

                mKeySettingGridView.setLayoutAnimation(controller);
                break;
            case 3:
                keyGridView.setVisibility(View.GONE);
                mKeySettingGridView.setVisibility(View.GONE);
                mKeyFavorGridView.setVisibility(VISIBLE);

                mKeyFavorGridView.setLayoutAnimation(controller);
                break;
            // Any other type, such as 0 or 4, leaves all three visibilities as they were.
            default:
                break;
        }
    }

    /**
     * Replaces the adapter with one that wraps the given list itself, not a copy. refreshKeyList
     * later clears and refills that same caller's list.
     */
    public void setKeyList(List<ShortcutItem> shortcutItemList) {
        mKeyGridAdapter = new KeyGridAdapter(mContext, shortcutItemList);
        keyGridView.setAdapter(mKeyGridAdapter);
    }

    /**
     * Same for the settings grid: refreshSettingKeys and loadSettingKeysAsync afterwards mutate
     * the list passed here. The favorites grid has no such setter.
     */
    public void setKeySettingsList(List<ShortcutItem> shortcutItemList) {
        mKeySettingGridAdapter = new KeyGridAdapter(mContext, shortcutItemList);
        mKeySettingGridView.setAdapter(mKeySettingGridAdapter);
    }

    /**
     * One listener serves all three grids. While it is null, clicks and long clicks do nothing.
     */
    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.onKeyClickListener = listener;
    }

    /**
     * Inner adapter class
     */
    private class KeyGridAdapter extends BaseAdapter {
        /**
         * Used as given, without copying, so mutating it outside and calling notifyDataSetChanged
         * is how the grids are refreshed.
         */
        private List<ShortcutItem> mKeys;
        private LayoutInflater mLayoutInflater;
        @Override
        public Object getItem(int position) {
            return getKeyAt(position);
        }

        public KeyGridAdapter(Context context, List<ShortcutItem> shortcutItemList) {
            mKeys = shortcutItemList;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mKeys.size();
        }

        public List<ShortcutItem> getList() {
            return mKeys;
        }

        public ShortcutItem getKeyAt(int position) {
            return mKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ItemViewHolder itemViewHolder;
            // Item views are recycled with their ItemViewHolder as tag, so every property changed
            // below must be reset on each bind.
            if (convertView == null) {
                // Inflated with no parent, so the inflater does not apply layout_ attributes from
                // the item layout's root.
                convertView = mLayoutInflater.inflate(R.layout.key_grid_item, null, false);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.titleText = (TextView) convertView.findViewById(R.id.key_item_title_text);
                itemViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.key_item_icon_img);
                itemViewHolder.itemView = convertView.findViewById(R.id.key_grid_item_view);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            final ShortcutItem item = getKeyAt(position);
            // These lines undo what an earlier bind of this recycled view may have changed: hidden
            // views and the disabled state from the position-4 rule, and the tint from the
            // device/favorite colouring.
            itemViewHolder.titleText.setVisibility(View.VISIBLE);
            itemViewHolder.iconImage.setVisibility(View.VISIBLE);
            itemViewHolder.itemView.setEnabled(true);
            itemViewHolder.iconImage.getDrawable().clearColorFilter();

            // A null entry clears text, image and the click listeners of whatever item this
            // recycled view showed before.
            if (item == null) {
                itemViewHolder.titleText.setText("");
                itemViewHolder.iconImage.setImageBitmap(null);
                itemViewHolder.itemView.setOnClickListener(null);
                itemViewHolder.itemView.setOnLongClickListener(null);
            } else {
                // Listeners capture this position and item. They are replaced on every bind, so a
                // recycled view never reports the item it showed before.
                itemViewHolder.itemView.setOnClickListener(new ItemClickListener(position, item));
                itemViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(position, item));
                // An empty label hides the title, leaving only the icon in the cell.
                if (DeviceUtils.isEmpty(item.getLabel())) {
                    itemViewHolder.titleText.setVisibility(View.GONE);
                } else {
                    itemViewHolder.titleText.setText(item.getLabel());
                }
                itemViewHolder.iconImage.setImageDrawable(item.getIcon());
            }

            // If the back item is shown, hide the item at position 4
            if (isShowBackItem && position == 4) {
                itemViewHolder.titleText.setVisibility(GONE);
                itemViewHolder.iconImage.setVisibility(View.GONE);
                // The slot keeps its place in the grid but, being disabled, does not react to taps
                // even though listeners are set.
                itemViewHolder.itemView.setEnabled(false);
            }

            // Set color if show device, favorite
            if (isShowDeviceAndFavorite) {
                itemViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_item));
                // SRC_ATOP paints the colour only over the icon's opaque pixels, keeping its
                // shape. The filter stays until clearColorFilter at the next bind.
                itemViewHolder.iconImage.getDrawable().setColorFilter(getResources().getColor(R.color.color_item), PorterDuff.Mode.SRC_ATOP);
            }
            return convertView;
        }

        private class ItemViewHolder {
            TextView titleText;
            ImageView iconImage;
            View itemView;
        }

    }

    /**
     * Item click listener
     */
    private class ItemClickListener implements OnClickListener {
        /**
         * Position and item are fixed when the view is bound, not looked up again at click time.
         */
        private ShortcutItem item;
        private int position;

        public ItemClickListener(int position, ShortcutItem item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onKeyClickListener != null) {
                onKeyClickListener.onKeyClick(v, position, item);
            }
        }
    }

    /**
     * Item long click
     */
    private class ItemLongClickListener implements OnLongClickListener {
        private ShortcutItem item;
        private int position;

        public ItemLongClickListener(int position, ShortcutItem item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (onKeyClickListener != null) {
                onKeyClickListener.onKeyLongClick(position, item);
            }
            // Returns true even without a listener, so a long press is consumed and never also
            // fires the click.
            return true;
        }
    }

    /**
     * load favor async
     */
    public void loadFavorKeysAsync() {
        new AsyncTask<String, Void, List<ShortcutItem>>() {
            @Override
            protected List<ShortcutItem> doInBackground(String... params) {
                // The items are gathered in a new list on the worker thread; the adapter's list is
                // replaced only on the UI thread, in onPostExecute.
                List<ShortcutItem> list = new ArrayList<ShortcutItem>();
                // Keys 1 to size() are read in order, and null entries are dropped, so the
                // favorites grid shows no blank slots.
                Map<Integer, ShortcutItem> items = appSettings.getFavorItems();
                for (int i = 1; i <= items.size(); i++) {
                    ShortcutItem item = items.get(i);
                    if (item != null) {
                        list.add(item);
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ShortcutItem> list) {
                super.onPostExecute(list);
                // The adapter's own list is cleared and refilled rather than replaced.
                // notifyDataSetChanged then rebinds the visible items.
                mKeyFavorGridAdapter.getList().clear();
                mKeyFavorGridAdapter.getList().addAll(list);
                mKeyFavorGridAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Load setting keys async
     */
    public void loadSettingKeysAsync() {
        new AsyncTask<String, Void, List<ShortcutItem>>() {
            @Override
            protected List<ShortcutItem> doInBackground(String... params) {
                // Gathered apart and handed to the adapter on the UI thread, as for the favorites.
                List<ShortcutItem> list = new ArrayList<ShortcutItem>();
                Map<Integer, ShortcutItem> items = appSettings.getSettingItems();
                // Unlike the favorites, null entries are kept. getView draws them as blank cells
                // with no listeners.
                for (int i = 1; i <= items.size(); i++) {
                    list.add(items.get(i));
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ShortcutItem> list) {
                super.onPostExecute(list);
                mKeySettingGridAdapter.getList().clear();
                mKeySettingGridAdapter.getList().addAll(list);
                mKeySettingGridAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Refresh favor keys
     */
    public void refreshFavorKeys() {
        // Same steps as loadFavorKeysAsync, but run on the calling thread. Since it mutates the
        // adapter's list and notifies it, it belongs on the UI thread.
        List<ShortcutItem> list = mKeyFavorGridAdapter.getList();
        list.clear();
        Map<Integer, ShortcutItem> items = appSettings.getFavorItems();
        for (int i = 1; i <= items.size(); i++) {
            ShortcutItem item = items.get(i);
            if (item != null) {
                list.add(item);
            }
        }
        mKeyFavorGridAdapter.notifyDataSetChanged();
    }

    /**
     * Refresh setting keys
     */
    public void refreshSettingKeys() {
        List<ShortcutItem> list = mKeySettingGridAdapter.getList();
        list.clear();
        // Null values stay in the list as empty cells, matching loadSettingKeysAsync.
        Map<Integer, ShortcutItem> items = appSettings.getSettingItems();
        for (int i = 1; i <= items.size(); i++) {
            list.add(items.get(i));
        }
        mKeySettingGridAdapter.notifyDataSetChanged();
    }

    /**
     * Refresh main keys
     */
    public void refreshKeyList() {
        List<ShortcutItem> list = mKeyGridAdapter.getList();
        list.clear();
        // Reads the main-item map by keys 1 to size(), keeping null entries as blank cells. The
        // list filled is the one the current adapter wraps, which may be the list given to
        // setKeyList.
        Map<Integer, ShortcutItem> items = appSettings.getMainItems();
        for (int i = 1; i <= items.size(); i++) {
            list.add(items.get(i));
        }
        mKeyGridAdapter.notifyDataSetChanged();
    }


    /**
     * notify adapter change
     */
    public void notifyAllAdapters() {
        // Rebinds every grid, which is how a change to isShowBackItem or isShowDeviceAndFavorite
        // reaches items already on screen.
        if (mKeyGridAdapter != null)
            mKeyGridAdapter.notifyDataSetChanged();
        if (mKeySettingGridAdapter != null)
            mKeySettingGridAdapter.notifyDataSetChanged();
        if (mKeyFavorGridAdapter != null)
            mKeyFavorGridAdapter.notifyDataSetChanged();
    }

    /**
     * Listener click app
     */
    public interface OnKeyClickListener {
        /**
         * The item is never null here, since null entries get no listeners. The position is the
         * index in that grid's list.
         */
        void onKeyClick(View view, int position, ShortcutItem item);
        void onKeyLongClick(int position, ShortcutItem item);
    }
}
