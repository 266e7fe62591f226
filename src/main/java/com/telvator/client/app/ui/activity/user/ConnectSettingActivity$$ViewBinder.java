/*
 * Binds ConnectSettingActivity's four views by id: the address field, confirm button, title text
 * and back icon. Unbind clears them again. A required view that is absent raises an error naming
 * the field, such as 'ok_btn' for the connect_ok id.
 */
package com.telvator.client.app.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telvator.client.app.R;

public class ConnectSettingActivity$$ViewBinder<T extends ConnectSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.connect_ok, "field 'ok_btn'");
    target.ok_btn = finder.castView(view, R.id.connect_ok, "field 'ok_btn'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
  }

  @Override public void unbind(T target) {
    // Dropping each reference after unbind keeps the activity from holding views that are no
    // longer attached.
    target.address = null;
    target.ok_btn = null;
    target.tv_title = null;
    target.ivBack = null;
  }
}
