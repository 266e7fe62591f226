/*
 * Connects MainActivity's view fields and click handling to an inflated layout. bind looks up each
 * view by id, casts it to the type of the matching field and stores it on the target. For nine
 * clickable ids it also attaches a listener that forwards the clicked view to
 * target.onViewClicked. unbind later clears the stored references. Every id must exist in the
 * layout, so the layout and the activity's field declarations have to stay in step.
 */
package com.telvator.client.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.views.MyListView;
import com.telvator.client.app.ui.views.wedgets.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import pl.droidsonroids.gif.GifImageView;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.telvator.client.app.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the target's fields from source, in the same order as the layout ids listed here.
   * findRequiredView fails for any id that is missing from source, so adding a field here without
   * adding its view to the layout breaks the activity on startup. The quoted description in each
   * call is used only in the error message, to name the field or method that needed the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView returns a plain View. castView converts it to the declared field type, so
    // here the result is assigned to a PullToRefreshScrollView field.
    view = finder.findRequiredView(source, R.id.main_scrollview, "field 'refreshScrollView'");
    target.refreshScrollView = finder.castView(view, R.id.main_scrollview, "field 'refreshScrollView'");
    view = finder.findRequiredView(source, R.id.main_loading_failed, "field 'mainLoadingFailed'");
    target.mainLoadingFailed = finder.castView(view, R.id.main_loading_failed, "field 'mainLoadingFailed'");
    view = finder.findRequiredView(source, R.id.tv_main_upload_image, "field 'tvMainUploadImage'");
    target.tvMainUploadImage = finder.castView(view, R.id.tv_main_upload_image, "field 'tvMainUploadImage'");
    view = finder.findRequiredView(source, R.id.ll_main_upload_image, "field 'llMainUploadImage'");
    target.llMainUploadImage = finder.castView(view, R.id.ll_main_upload_image, "field 'llMainUploadImage'");
    // The description names both the field and the method because this view is stored and also
    // clickable. The same local view is reused for the listener on the following lines.
    view = finder.findRequiredView(source, R.id.head_icon, "field 'headIcon' and method 'onViewClicked'");
    target.headIcon = finder.castView(view, R.id.head_icon, "field 'headIcon'");
    // DebouncingOnClickListener ignores rapid repeat clicks. Each wrapped click passes the view to
    // onViewClicked, which uses the view's id to decide what to open. Every clickable id in this
    // method shares that one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_work_center, "field 'tvWorkCenter'");
    target.tvWorkCenter = finder.castView(view, R.id.tv_work_center, "field 'tvWorkCenter'");
    view = finder.findRequiredView(source, R.id.ll_work_center, "field 'llWorkCenter' and method 'onViewClicked'");
    target.llWorkCenter = finder.castView(view, R.id.ll_work_center, "field 'llWorkCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_work_center, "field 'ivWorkCenter'");
    target.ivWorkCenter = finder.castView(view, R.id.iv_work_center, "field 'ivWorkCenter'");
    view = finder.findRequiredView(source, R.id.tv_repository, "field 'tvRepository'");
    target.tvRepository = finder.castView(view, R.id.tv_repository, "field 'tvRepository'");
    view = finder.findRequiredView(source, R.id.ll_repository, "field 'llRepository' and method 'onViewClicked'");
    target.llRepository = finder.castView(view, R.id.ll_repository, "field 'llRepository'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_repository, "field 'ivRepository'");
    target.ivRepository = finder.castView(view, R.id.iv_repository, "field 'ivRepository'");
    view = finder.findRequiredView(source, R.id.tv_mail_list, "field 'tvMailList'");
    target.tvMailList = finder.castView(view, R.id.tv_mail_list, "field 'tvMailList'");
    view = finder.findRequiredView(source, R.id.ll_mail_list, "field 'llMailList' and method 'onViewClicked'");
    target.llMailList = finder.castView(view, R.id.ll_mail_list, "field 'llMailList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_mail_list, "field 'ivMailList'");
    target.ivMailList = finder.castView(view, R.id.iv_mail_list, "field 'ivMailList'");
    view = finder.findRequiredView(source, R.id.tv_task_number, "field 'tvTaskNumber'");
    target.tvTaskNumber = finder.castView(view, R.id.tv_task_number, "field 'tvTaskNumber'");
    view = finder.findRequiredView(source, R.id.tv_scan, "field 'tvScan' and method 'onViewClicked'");
    target.tvScan = finder.castView(view, R.id.tv_scan, "field 'tvScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_task, "field 'tvGoTask'");
    target.tvGoTask = finder.castView(view, R.id.tv_go_task, "field 'tvGoTask'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    // ll_task is declared as a plain View, so the found view is assigned directly with no castView
    // call.
    view = finder.findRequiredView(source, R.id.ll_task, "field 'll_task' and method 'onViewClicked'");
    target.ll_task = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_moudle, "field 'rl_moudle'");
    target.rl_moudle = finder.castView(view, R.id.rl_moudle, "field 'rl_moudle'");
    view = finder.findRequiredView(source, R.id.gv_loading, "field 'gvLoading'");
    target.gvLoading = finder.castView(view, R.id.gv_loading, "field 'gvLoading'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    // tv_sign, tv_post_it and ll_bi have no fields. They are looked up only to attach the click
    // listener, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_sign, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_post_it, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bi, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls all 22 fields set in bind so the target stops holding the views. The click listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.refreshScrollView = null;
    target.mainLoadingFailed = null;
    target.tvMainUploadImage = null;
    target.llMainUploadImage = null;
    target.headIcon = null;
    target.tvWorkCenter = null;
    target.llWorkCenter = null;
    target.ivWorkCenter = null;
    target.tvRepository = null;
    target.llRepository = null;
    target.ivRepository = null;
    target.tvMailList = null;
    target.llMailList = null;
    target.ivMailList = null;
    target.tvTaskNumber = null;
    target.tvScan = null;
    target.tvGoTask = null;
    target.tvTitleName = null;
    target.ll_task = null;
    target.rl_moudle = null;
    target.gvLoading = null;
    target.listview = null;
  }
}
