/*
 * Shows a color wheel inside an alert dialog with OK and Cancel buttons, seeded with the color
 * passed to the constructor. One click handler serves both buttons and switches on which button
 * was pressed: Cancel only dismisses, while OK reads the wheel's current color and hands it to the
 * listener given at construction.
 */
package com.tordabex.easytouch.activity.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.utils.DeviceUtils;

public class ColorPickerDialog extends AlertDialog {
	
	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private final OnColorSelectedListener listener;
	private ColorWheelView colorWheel;

	private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// The color is read from the wheel at click time, so it reflects the user's last
				// touch rather than the color the dialog started with.
				int color = colorWheel.getColor();
				listener.onColorSelected(color);
				break;
			}
		}
	};

	public ColorPickerDialog(Context context, int color, OnColorSelectedListener listener) {
		super(context);
		this.listener = listener;
		
		View title = getLayoutInflater().inflate(R.layout.title_dialog, null);
		setCustomTitle(title);
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(280, context), RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// This margin is in raw pixels, while the width above is converted from 280 dp.
		params.topMargin=35;
		colorWheel = new ColorWheelView(context);
		
		colorWheel.setColor(color);
		relativeLayout.addView(colorWheel,params);
		
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
		setView(relativeLayout);
	}
}
