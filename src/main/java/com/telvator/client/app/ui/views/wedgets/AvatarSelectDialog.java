/*
 * Builds a titleless, full-width sheet from dialog_avatar_select and forwards taps on its two
 * buttons to the listener given to setClicklistener. The dialog never dismisses itself, so the
 * listener decides when to close it. The listener has to be set before the dialog is shown.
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

import com.telvator.client.app.R;

/**
 * Sheet at the bottom of the screen offering the camera or the album for a new avatar.
 */
public class AvatarSelectDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void takePhoto();

        void selectAlubm();
    }

    public AvatarSelectDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_avatar_select);
        Window window = getWindow();
        // The transparent window background lets the layout's own shape show. Bottom gravity with
        // full width and wrapped height docks the dialog as a sheet.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.dialog_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.takePhoto();
            }
        });
        findViewById(R.id.dialog_select_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.selectAlubm();
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
