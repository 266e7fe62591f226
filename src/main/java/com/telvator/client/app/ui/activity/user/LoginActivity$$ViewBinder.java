/*
 * Binds the seven views LoginActivity uses by id and nulls them on unbind: the username and
 * password fields, the login button, the change-connection text, two clear icons and the
 * background layout. No listeners are attached here; LoginActivity sets its own in init.
 */
package com.telvator.client.app.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telvator.client.app.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails immediately with the quoted field name if the layout lacks the
    // id. A renamed id therefore surfaces at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.login_username, "field 'username_view'");
    target.username_view = finder.castView(view, R.id.login_username, "field 'username_view'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'password_view'");
    target.password_view = finder.castView(view, R.id.login_password, "field 'password_view'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'login_btn'");
    target.login_btn = finder.castView(view, R.id.login_btn, "field 'login_btn'");
    view = finder.findRequiredView(source, R.id.login_changeconnect, "field 'changeconnect_view'");
    target.changeconnect_view = finder.castView(view, R.id.login_changeconnect, "field 'changeconnect_view'");
    view = finder.findRequiredView(source, R.id.iv_delete_username, "field 'ivDeleteUsername'");
    target.ivDeleteUsername = finder.castView(view, R.id.iv_delete_username, "field 'ivDeleteUsername'");
    view = finder.findRequiredView(source, R.id.iv_delete_password, "field 'ivDeletePassword'");
    target.ivDeletePassword = finder.castView(view, R.id.iv_delete_password, "field 'ivDeletePassword'");
    view = finder.findRequiredView(source, R.id.rl_bj, "field 'rlBj'");
    target.rlBj = finder.castView(view, R.id.rl_bj, "field 'rlBj'");
  }

  @Override public void unbind(T target) {
    // Unbind covers the same seven fields as bind, so none keeps a stale view.
    target.username_view = null;
    target.password_view = null;
    target.login_btn = null;
    target.changeconnect_view = null;
    target.ivDeleteUsername = null;
    target.ivDeletePassword = null;
    target.rlBj = null;
  }
}
