/*
 * Binds the activity's eight view fields to views found in the given source, routes clicks on
 * three of them to the activity's single click handler, and clears the fields again on unbind.
 * Bind must run before the activity touches any of these fields.
 */
package com.telvator.client.app.ui.activity.user;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.views.wedgets.FrameStyleColorButton;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

public class NotifySettingActivity$$ViewBinder<T extends NotifySettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description naming the field, and the method where one is wired, so
    // ButterKnife can report which binding failed when an id is absent.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.tv_huawei, "field 'tvHuawei' and method 'onViewClicked'");
    target.tvHuawei = finder.castView(view, R.id.tv_huawei, "field 'tvHuawei'");
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before they reach the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // All three clickable views share one handler, which tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_xiaomi, "field 'tvXiaomi' and method 'onViewClicked'");
    target.tvXiaomi = finder.castView(view, R.id.tv_xiaomi, "field 'tvXiaomi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_category, "field 'llCategory'");
    target.llCategory = finder.castView(view, R.id.ll_category, "field 'llCategory'");
    view = finder.findRequiredView(source, R.id.vpager, "field 'vPager'");
    target.vPager = finder.castView(view, R.id.vpager, "field 'vPager'");
    // view_1 and view_2 are bound as plain View fields, so no cast step is needed.
    view = finder.findRequiredView(source, R.id.view_1, "field 'view1'");
    target.view1 = view;
    view = finder.findRequiredView(source, R.id.view_2, "field 'view2'");
    target.view2 = view;
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = finder.castView(view, R.id.tv_setting, "field 'tvSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is nulled here, so a new binding needs a matching line; the click
    // listeners set in bind stay attached to their views.
    target.titlebar = null;
    target.tvHuawei = null;
    target.tvXiaomi = null;
    target.llCategory = null;
    target.vPager = null;
    target.view1 = null;
    target.view2 = null;
    target.tvSetting = null;
  }
}
