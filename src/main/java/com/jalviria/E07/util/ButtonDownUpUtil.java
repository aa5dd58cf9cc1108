package com.jalviria.E07.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

/**
 * Gives an ImageButton a pressed and a released look. The look comes from the states of its
 * background, not from a touch listener, so the touch listeners the callers set afterwards still work.
 */
public class ButtonDownUpUtil {

    public static void setButtonStateChangeListener(ImageButton button) {
        StateListDrawable states = new StateListDrawable();
        // Pressed shows white at half alpha. The empty state set matches every state, so it must
        // come last, because the first matching state wins.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x80FFFFFF));
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(states);
    }
}
