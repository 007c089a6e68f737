/*
 * Stand-in for the SwitchButton widget (the library is served by no registry here): a platform
 * Switch, so it is checkable with setChecked/isChecked, plus the listener type the app implements.
 */
package com.suke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
