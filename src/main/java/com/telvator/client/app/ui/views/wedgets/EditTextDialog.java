/*
 * Shows dialog_edit_text in a titleless, transparent window with the given title and hint. Confirm
 * passes the trimmed field text to the listener, and the other button signals cancel. Nothing is
 * validated or dismissed here, so an empty field arrives as an empty string.
 */
package com.telvator.client.app.ui.views.wedgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.client.app.R;

/**
 * One-field form with a title and a hint; confirm hands over the typed value.
 */
public class EditTextDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm(String value);

        void doCancel();
    }

    public EditTextDialog(Context context, String title, String hint) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        // The hint shows only while the field is empty and is never returned as the value.
        final EditText editText = (EditText) findViewById(R.id.dialog_edittext);
        editText.setHint(hint);
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, and trimming turns whitespace-only input into "".
                clickListenerInterface.doConfirm(editText.getText().toString().trim());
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
