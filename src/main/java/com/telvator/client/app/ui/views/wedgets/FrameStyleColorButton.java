/*
 * Sets the color_button_bg drawable and white text in the constructor. Because this runs after
 * super has applied the XML attributes, it replaces any background or text colour given there.
 */
package com.telvator.client.app.ui.views.wedgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.telvator.client.app.R;

/**
 * Button in the app's plain coloured style.
 */
public class FrameStyleColorButton extends Button {

    public FrameStyleColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.color_button_bg);
        setTextColor(Color.WHITE);
    }
}
