/*
 * Binds WelcomeActivity's imageView1 field to the ImageView with id imageView1 when bind runs, and
 * fails when it is missing. unbind clears the field so the activity drops its reference to the
 * view.
 */
package com.telvator.client.app.ui.activity.basis;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telvator.client.app.R;

public class WelcomeActivity$$ViewBinder<T extends com.telvator.client.app.ui.activity.basis.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.imageView1 = (ImageView) finder.castView(view, R.id.imageView1, "field 'imageView1'");
  }

  @Override
  public void unbind(T target) {
    target.imageView1 = null;
  }
}
