/*
 * Connects UploadLogActivity's list, confirm button and title bar to their layout views. bind
 * finds each required view by id, casts it and assigns it to the target, and unbind sets those
 * fields back to null. The field ok_btn is bound to the view with id floating, and the activity
 * sets up its click handling itself.
 */
package com.telvator.client.app.ui.activity.user;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.views.wedgets.LoginFrameStyleColorButton;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

public class UploadLogActivity$$ViewBinder<T extends UploadLogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.floating, "field 'ok_btn'");
    target.ok_btn = finder.castView(view, R.id.floating, "field 'ok_btn'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
  }

  @Override
  public void unbind(T target) {
    target.listview = null;
    target.ok_btn = null;
    target.titlebar = null;
  }
}
