/*
 * Binds ImageEditActivity's titlebar field to the TitleBar with id titlebar when bind runs, and
 * fails if the view cannot be found. unbind nulls the field so the view is not kept after
 * teardown.
 */
package com.telvator.client.app.ui.activity.basis;

import android.view.View;

import butterknife.ButterKnife;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

public class ImageEditActivity$$ViewBinder<T extends com.telvator.client.app.ui.activity.basis.ImageEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'titlebar'");
  }

  @Override
  public void unbind(T target) {
    target.titlebar = null;
  }
}
