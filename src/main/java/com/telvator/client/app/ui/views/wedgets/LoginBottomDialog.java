/*
 * Docks a titleless, full-width sheet from dialog_login_bottom at the bottom of the screen, shows
 * the given message, and forwards its two buttons to the listener's scan and input. It neither
 * reads input nor dismisses itself, so the listener carries out whichever path the user picks.
 */
package com.telvator.client.app.ui.views.wedgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telvator.client.app.R;

/**
 * Sheet at the bottom of the screen with a message and the two ways to set the server address:
 * scan a code or type it.
 */
public class LoginBottomDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void scan();

        void input();
    }

    public LoginBottomDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_bottom);
        // The window settings follow setContentView: a transparent background, bottom gravity,
        // full width and content height, which together make the bottom sheet.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.dialog_message)).setText(msg);
        // dialog_scan maps to scan and dialog_input maps to input; the listener has to be set
        // before either is tapped.
        findViewById(R.id.dialog_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.scan();
            }
        });
        findViewById(R.id.dialog_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.input();
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
