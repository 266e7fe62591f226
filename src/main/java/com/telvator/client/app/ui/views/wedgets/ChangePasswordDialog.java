/*
 * Shows the dialog_change_password form in a titleless, transparent window. Confirm reports all
 * three fields to the listener and the other button reports cancel. The values are trimmed but
 * never compared or checked here, so matching, strength rules and dismissing all belong to the
 * listener.
 */
package com.telvator.client.app.ui.views.wedgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.telvator.client.app.R;

/**
 * Form for the old password, the new one and its repetition; confirm hands over all three.
 */
public class ChangePasswordDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm(String oldPassword, String newPassword, String repeatPassword);

        void doCancel();
    }

    public ChangePasswordDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The fields are looked up once and captured by the click handler, so confirm reads
        // whatever is typed at the moment of the tap.
        final EditText oldPassword = (EditText) findViewById(R.id.et_old_password);
        final EditText newPassword = (EditText) findViewById(R.id.et_new_password);
        final EditText repeatPassword = (EditText) findViewById(R.id.et_repeat_password);
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes leading and trailing spaces, so " abc " arrives as "abc" and a
                // blank field arrives as an empty string.
                clickListenerInterface.doConfirm(oldPassword.getText().toString().trim(),
                        newPassword.getText().toString().trim(),
                        repeatPassword.getText().toString().trim());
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
