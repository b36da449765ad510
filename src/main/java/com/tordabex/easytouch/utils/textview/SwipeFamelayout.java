/*
 * A FrameLayout that returns true from its own onTouchEvent, so touches its children leave
 * unhandled stop here instead of reaching views behind it.
 */
package com.tordabex.easytouch.utils.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeFamelayout extends FrameLayout {
    public SwipeFamelayout(Context context) {
        super(context);
    }

    public SwipeFamelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFamelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeFamelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
@Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every event type, including ACTION_DOWN, so later events of the same gesture
        // come here too.
        return true;
    }
}
