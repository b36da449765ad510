/*
 * A TextView that applies the typeface from FontUtils.getTypeface in each constructor, so the font
 * is set whether the view is built in code or inflated from XML. The typeface is set after the
 * matching super call, so it replaces any typeface set by XML attributes or styles.
 */
package com.tordabex.easytouch.utils.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordabex.easytouch.utils.FontUtils;

public class TvRobotoThin extends TextView {
    public TvRobotoThin(Context context){
        super(context);
        setTypeface(FontUtils.getTypeface(context));
    }
    public TvRobotoThin(Context context, AttributeSet attrs){
        super(context, attrs);
        setTypeface(FontUtils.getTypeface(context));
    }
    public TvRobotoThin(Context context, AttributeSet attrs, int style){
        super(context, attrs, style);
        setTypeface(FontUtils.getTypeface(context));
    }
    /**
     * TextView has this four-argument constructor only from API 21 on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TvRobotoThin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(FontUtils.getTypeface(context));
    }
}
