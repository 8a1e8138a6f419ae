/*
 * A radio button with no behaviour beyond AppCompatRadioButton. It has only the two standard
 * constructors, so it can be built in code or from XML.
 */
package com.elvador.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Category tab of the home screen, added to a RadioGroup in code.
 */
public class TabRadioButton extends AppCompatRadioButton {

    public TabRadioButton(Context context) {
        super(context);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
