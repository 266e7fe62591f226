/*
 * Shows the fixed dialog_hint_modify_password layout in a titleless, transparent window and maps
 * its two buttons to the listener. It carries no text of its own and never dismisses itself, so
 * the listener both acts and closes it.
 */
package com.telvator.client.app.ui.views.wedgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.telvator.client.app.R;

/**
 * Asks the user to change a weak password now or later.
 */
public class HintModifyPasswordDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        /**
         * doModfiy is invoked by the dialog_confirm button, and doCancel by dialog_cancel.
         */
        void doModfiy();

        void doCancel();
    }

    public HintModifyPasswordDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint_modify_password);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doModfiy();
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
