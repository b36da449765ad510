/*
 * A TextView that sets the typeface from DeviceUtils.getRobotoCondensedLightTypeface in each of
 * its four constructors. The call comes after the superclass constructor, so it replaces any
 * typeface that XML attributes or styles set.
 */
package com.tordabex.easytouch.utils.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordabex.easytouch.utils.DeviceUtils;

public class TvRobotoCond extends TextView {
    
    public TvRobotoCond (Context context) {
        super(context);
        setTypeface(DeviceUtils.getRobotoCondensedLightTypeface(context));
    }

    public TvRobotoCond (Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(DeviceUtils.getRobotoCondensedLightTypeface(context));
    }
    
    public TvRobotoCond (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(DeviceUtils.getRobotoCondensedLightTypeface(context));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TvRobotoCond (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(DeviceUtils.getRobotoCondensedLightTypeface(context));
    }
    
}
