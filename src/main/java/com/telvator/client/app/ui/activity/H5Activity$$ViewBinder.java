/*
 * Attaches the H5 screen's layout views to its fields through ButterKnife. bind looks up each view
 * by id in the given source, casts it to the field's type and assigns it, and unbind clears those
 * same six fields.
 */
package com.telvator.client.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

public class H5Activity$$ViewBinder<T extends H5Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout without one of these ids fails here
   * with the quoted field name in the message instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_framlayout, "field 'webFramlayout'");
    target.webFramlayout = finder.castView(view, R.id.web_framlayout, "field 'webFramlayout'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.llSearch = finder.castView(view, R.id.ll_search, "field 'llSearch'");
    view = finder.findRequiredView(source, R.id.edittext_search, "field 'edittextSearch'");
    target.edittextSearch = finder.castView(view, R.id.edittext_search, "field 'edittextSearch'");
    view = finder.findRequiredView(source, R.id.bt_search, "field 'btSearch'");
    target.btSearch = finder.castView(view, R.id.bt_search, "field 'btSearch'");
    view = finder.findRequiredView(source, R.id.bt_save, "field 'btSave'");
    target.btSave = finder.castView(view, R.id.bt_save, "field 'btSave'");
  }

  /**
   * Nulls every field that bind assigned, so the target no longer holds references to the views
   * once it is unbound.
   */
  @Override public void unbind(T target) {
    target.webFramlayout = null;
    target.titlebar = null;
    target.llSearch = null;
    target.edittextSearch = null;
    target.btSearch = null;
    target.btSave = null;
  }
}
