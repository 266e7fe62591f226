/*
 * Builds a title-less dialog from a layout, clears the window background so only the layout's own
 * drawing shows, and fills the message text from the constructor argument.
 */
package com.telvator.client.app.ui.views.wedgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.telvator.client.app.R;

/**
 * Progress notice with a message, shown while photos upload; the user cannot dismiss it.
 */
public class UploadIamgeDialog extends Dialog {

    public UploadIamgeDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_image);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches are ignored, so the owner must call dismiss.
        setCancelable(false);
        ((TextView) findViewById(R.id.dialog_message)).setText(msg);
    }
}
