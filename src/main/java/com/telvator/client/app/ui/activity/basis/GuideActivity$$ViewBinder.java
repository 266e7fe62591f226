/*
 * Binds GuideActivity's pageView field to the ViewPager with id guide_vp when bind runs, and fails
 * if that view is absent. unbind sets the field back to null so the activity no longer holds the
 * view.
 */
package com.telvator.client.app.ui.activity.basis;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.telvator.client.app.R;

public class GuideActivity$$ViewBinder<T extends com.telvator.client.app.ui.activity.basis.GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.guide_vp, "field 'pageView'");
    target.pageView = (ViewPager) finder.castView(view, R.id.guide_vp, "field 'pageView'");
  }

  @Override
  public void unbind(T target) {
    target.pageView = null;
  }
}
