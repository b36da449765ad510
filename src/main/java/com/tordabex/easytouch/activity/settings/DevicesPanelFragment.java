/*
 * Shows a panel of shortcut slots read from the setting items of SettingsManager and lets the user
 * reassign or clear them. Stored slots are keyed from 1, while the in-memory actions list and the
 * panel indexes start at 0, so slot i maps to index i - 1. A tap opens PickUpActionActivity with
 * the index as request code, and onActivityResult writes the picked item into that index; a long
 * press puts an add placeholder there instead. Both paths refresh the panel and call saveActions,
 * which writes back only the slots whose action differs from storage.
 */
package com.tordabex.easytouch.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.activity.PickUpActionActivity;
import com.tordabex.easytouch.shortcut.ShortcutItem;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.SettingsManager;
import com.tordabex.easytouch.view.PanelView;
import com.tordabex.easytouch.view.PanelView.OnKeyClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DevicesPanelFragment extends Fragment {
	private static final String TAG = DevicesPanelFragment.class.getSimpleName();

	private Context context;
	private Activity activity;

	private SettingsManager settingsStore;
	private PanelView panelView;
	private List<ShortcutItem> actions;
	private boolean changed;

	private OnKeyClickListener keyClickListener = new OnKeyClickListener() {
		@Override
		public void onKeyClick(View v, int index, ShortcutItem item) {
			// Index 4 is excluded from both picking and clearing, so that slot keeps whatever item
			// was loaded.
			if (index != 4) {
				Intent pickIntent = new Intent(context, PickUpActionActivity.class);
				// The slot index doubles as the request code, which onActivityResult uses to find
				// the slot to replace.
				startActivityForResult(pickIntent, index);
			}
		}

		@Override
		public void onKeyLongClick(int index, ShortcutItem item) {
			if (index != 4) {
				// An item with an empty name, the add icon and type 0 stands for an unassigned
				// slot.
				ShortcutItem placeholder = new ShortcutItem(context, "", R.drawable.action_add, 0, null);
				actions.set(index, placeholder);
				panelView.notifyAllAdapters();
				saveActions();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity =activity;
		// The application context is kept for building intents, items and the settings store.
		this.context = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// A fresh actions list is made each time the view is built, so entries from an earlier
		// view are not appended a second time.
		loadActions();
		View view = inflater.inflate(R.layout.fragment_setting_panel_devices,container, false);

		TextView panelTitle = (TextView) view.findViewById(R.id.panel_2);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.setting_touch_devices_view);
		layoutParams.bottomMargin = DeviceUtils.dpToPx(70, context);
		panelTitle.setLayoutParams(layoutParams);

		panelView = (PanelView) view.findViewById(R.id.setting_touch_devices_view);
		panelView.getChildAt(0).setBackgroundResource(R.drawable.panel_setting_background);
		panelView.setItemDeviceAndFavoriteVisible(true);
		panelView.setItemBackPanelVisible(true);

		Map<Integer, ShortcutItem> listItems = settingsStore.getSettingItems();
		// Stored slots are read in order from 1 to size; a missing entry becomes the add
		// placeholder and a present one is rebuilt from its type and value, so actions gets one
		// entry per slot.
		for (int i = 1; i <= listItems.size(); i++) {
			ShortcutItem shortcutItem = listItems.get(i);
			ShortcutItem item;
			if (shortcutItem == null) {
				item = new ShortcutItem(context, "", R.drawable.action_add, 0, null);
			} else {
				item = ShortcutItem.createDefaultItem(context, shortcutItem.getType(), shortcutItem.getValue());
			}
			actions.add(item);
		}
		panelView.setOnKeyClickListener(keyClickListener);
		panelView.setKeySettingsList(actions);
		panelView.showGridView(2);
		return view;
	}

	private void loadActions() {
		settingsStore = SettingsManager.getInstance(context);
		actions = new ArrayList<>();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK marks the panel as changed and replaces the slot
			// named by the request code.
			changed = true;
			// Type 0, which is also the result when the extra is absent, yields the add
			// placeholder instead of an action.
			int type = data.getIntExtra("type", 0);
			String sValue = data.getStringExtra("data");
			ShortcutItem item;
			if (type == 0) {
				item = new ShortcutItem(context, "", R.drawable.action_add, 0, null);
			} else {
				item = ShortcutItem.createDefaultItem(context, type, sValue);
			}
			actions.set(requestCode, item);
		} else {
			return;
		}
		panelView.notifyAllAdapters();
		saveActions();
	}

	private void saveActions() {
		Map<Integer, ShortcutItem> listItems = settingsStore.getSettingItems();
		// Compares each stored slot i with actions[i - 1] and writes only the ones whose action
		// differs, so actions must hold at least as many entries as there are stored slots.
		for (int i = 1; i <= listItems.size(); i++) {
			ShortcutItem oldItem = listItems.get(i);
			ShortcutItem newItem = actions.get(i - 1);
			if (!ShortcutItem.isSameAction(oldItem, newItem)) {
				settingsStore.setSettingItem(i, newItem.getType(), newItem.getValue());
			}
		}
	}
}
