/*
 * Inflates a fixed header layout into this LinearLayout and exposes setters for its title text and
 * its right-hand image; the back control is wired once, in the constructor.
 */
package com.telvator.client.app.ui.views.wedgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.client.app.R;

/**
 * Screen header: a back control that finishes the hosting activity, a title and an optional
 * image button on the right.
 */
public class TitleBar extends LinearLayout {

    private final TextView titleView;
    private final ImageView rightImage;

    /**
     * The context must be an Activity, because the back handler casts it and finishes it on click.
     */
    public TitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly to the bar, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        rightImage = (ImageView) findViewById(R.id.titlebar_right);
        findViewById(R.id.titlebar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Setting the image also makes it visible, so callers need no separate visibility call.
     */
    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void setRightImgOnClick(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
