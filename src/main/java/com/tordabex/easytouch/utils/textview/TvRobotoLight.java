/*
 * A TextView that sets the typeface from DeviceUtils.getRobotoLightTypeface in each of its four
 * constructors. The call runs after the superclass constructor, so it overrides any typeface given
 * by XML attributes or a style.
 */
package com.tordabex.easytouch.utils.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordabex.easytouch.utils.DeviceUtils;

public class TvRobotoLight extends TextView {

    public TvRobotoLight (Context context) {
        super(context);
        setTypeface(DeviceUtils.getRobotoLightTypeface(context));
    }

    public TvRobotoLight (Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(DeviceUtils.getRobotoLightTypeface(context));
    }

    public TvRobotoLight (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(DeviceUtils.getRobotoLightTypeface(context));
    }

    /**
     * This constructor exists only on API 21 and later. The annotation suppresses the lint warning
     * without adding a version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TvRobotoLight (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(DeviceUtils.getRobotoLightTypeface(context));
    }

}
