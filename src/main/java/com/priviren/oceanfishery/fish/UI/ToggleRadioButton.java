package com.priviren.oceanfishery.fish.UI;

import android.content.Context;
import android.widget.RadioButton;

/**
 * A RadioButton that a second tap unchecks again, so a sub-layer can be switched off.
 */
public class ToggleRadioButton extends RadioButton {

    public ToggleRadioButton(Context context) {
        super(context);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
