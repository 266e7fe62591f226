package com.telvator.client.app.ui.views.wedgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.telvator.client.app.R;

/**
 * Wide button in the app's plain coloured style, as on the login screen.
 */
public class LoginFrameStyleColorButton extends Button {

    public LoginFrameStyleColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.login_color_button_bg);
        setTextColor(Color.WHITE);
    }
}
