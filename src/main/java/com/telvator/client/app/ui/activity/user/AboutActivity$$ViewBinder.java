/*
 * Connects AboutActivity's three view fields to the views with matching ids in the source, and
 * clears them again on unbind. Each lookup is required, so a missing id fails at bind time with
 * the quoted field name in the message.
 */
package com.telvator.client.app.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telvator.client.app.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.about_version, "field 'aboutVersion'");
    target.aboutVersion = finder.castView(view, R.id.about_version, "field 'aboutVersion'");
    view = finder.findRequiredView(source, R.id.iv_about, "field 'ivAbout'");
    target.ivAbout = finder.castView(view, R.id.iv_about, "field 'ivAbout'");
  }

  @Override public void unbind(T target) {
    // Clearing the references drops the activity's hold on views from the old layout.
    target.titlebar = null;
    target.aboutVersion = null;
    target.ivAbout = null;
  }
}
