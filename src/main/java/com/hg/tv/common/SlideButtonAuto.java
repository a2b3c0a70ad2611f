package com.hg.tv.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The auto-play switch of the settings screen: the same switch as SlideButtonView.
 * SlideButtonAuto.OnSwitchListener is SlideButtonView's nested interface, inherited as a member type.
 */
public class SlideButtonAuto extends SlideButtonView {

    public SlideButtonAuto(Context context) {
        super(context);
    }

    public SlideButtonAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideButtonAuto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
