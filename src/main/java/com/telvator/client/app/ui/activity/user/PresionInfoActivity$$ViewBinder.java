/*
 * Wires the views of the personal info screen into the activity's fields and routes their clicks.
 * bind() looks up each view by id in source, casts it to the field's declared type and stores it
 * on target. It gives ten views debouncing click listeners, and each listener calls the single
 * target.onViewClicked(View), which tells the views apart by id. unbind() nulls every stored field
 * but leaves the listeners on the views. Ids bound here must exist in the inflated layout.
 */
package com.telvator.client.app.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.views.MarqueeTextView;
import com.telvator.client.app.ui.views.wedgets.CircleImageView;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

/**
 * The generic bound T lets each cast result be assigned straight to the activity's typed fields,
 * such as the TitleBar and CircleImageView ones.
 */
public class PresionInfoActivity$$ViewBinder<T extends com.telvator.client.app.ui.activity.user.PresionInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs in field order for a fixed set of 17 fields. Three more ids (rl_post_flag, rl_name,
     * rl_icon) get only a click listener and no field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener then only touches the view it was
        // attached to, not this variable.
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field and
        // method in that error. This is how a layout missing a row shows up at bind time rather
        // than later.
        view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        // castView converts the found View to the field's type, and the description is reused if
        // the view is of a different class.
        target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        // The debouncing listener filters rapid repeat taps before forwarding, so a double tap on
        // a row does not open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The phone row and its text view both forward to onViewClicked, where they share one
        // case, so a tap anywhere on the row opens the same phone dialog.
        view = finder.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
        target.rlPhone = finder.castView(view, R.id.rl_phone, "field 'rlPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
        target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
        view = finder.findRequiredView(source, R.id.rl_email, "field 'rlEmail' and method 'onViewClicked'");
        target.rlEmail = finder.castView(view, R.id.rl_email, "field 'rlEmail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_modify_password, "field 'rlModifyPassword' and method 'onViewClicked'");
        target.rlModifyPassword = finder.castView(view, R.id.rl_modify_password, "field 'rlModifyPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here the bindings are display-only: no listener is set on them, so the avatar,
        // name, account, post, department and flag labels are never clickable through this binder.
        view = finder.findRequiredView(source, R.id.my_avatar, "field 'myAvatar'");
        target.myAvatar = finder.castView(view, R.id.my_avatar, "field 'myAvatar'");
        view = finder.findRequiredView(source, R.id.tv_fullname, "field 'tvFullname'");
        target.tvFullname = finder.castView(view, R.id.tv_fullname, "field 'tvFullname'");
        view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
        target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
        view = finder.findRequiredView(source, R.id.tv_post, "field 'tvPost'");
        target.tvPost = finder.castView(view, R.id.tv_post, "field 'tvPost'");
        view = finder.findRequiredView(source, R.id.tv_department, "field 'tvDepartment'");
        target.tvDepartment = finder.castView(view, R.id.tv_department, "field 'tvDepartment'");
        view = finder.findRequiredView(source, R.id.tv_phone_flag, "field 'tvPhoneFlag'");
        target.tvPhoneFlag = finder.castView(view, R.id.tv_phone_flag, "field 'tvPhoneFlag'");
        view = finder.findRequiredView(source, R.id.iv_phone_arrow, "field 'ivPhoneArrow'");
        target.ivPhoneArrow = finder.castView(view, R.id.iv_phone_arrow, "field 'ivPhoneArrow'");
        view = finder.findRequiredView(source, R.id.tv_email_flag, "field 'tvEmailFlag'");
        target.tvEmailFlag = finder.castView(view, R.id.tv_email_flag, "field 'tvEmailFlag'");
        view = finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
        target.tvLogout = finder.castView(view, R.id.tv_logout, "field 'tvLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The test_url row is both bound and clickable, so the activity can change its visibility
        // through the field and still receive its taps.
        view = finder.findRequiredView(source, R.id.test_url, "field 'testUrl' and method 'onViewClicked'");
        target.testUrl = finder.castView(view, R.id.test_url, "field 'testUrl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The department row keeps a field and a listener; its taps drive the counter that can
        // reveal the test_url row.
        view = finder.findRequiredView(source, R.id.rl_department_flag, "field 'rlDepartmentFlag' and method 'onViewClicked'");
        target.rlDepartmentFlag = finder.castView(view, R.id.rl_department_flag, "field 'rlDepartmentFlag'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three rows need clicks only, so the description lists just the method and nothing
        // is stored on target.
        view = finder.findRequiredView(source, R.id.rl_post_flag, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_name, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_icon, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears exactly the 17 fields set in bind, so the activity stops holding those views; the
     * listener-only rows had no field and need nothing here.
     */
    @Override
    public void unbind(T target) {
        target.titlebar = null;
        target.tvPhone = null;
        target.rlPhone = null;
        target.tvEmail = null;
        target.rlEmail = null;
        target.rlModifyPassword = null;
        target.myAvatar = null;
        target.tvFullname = null;
        target.tvAccount = null;
        target.tvPost = null;
        target.tvDepartment = null;
        target.tvPhoneFlag = null;
        target.ivPhoneArrow = null;
        target.tvEmailFlag = null;
        target.tvLogout = null;
        target.testUrl = null;
        target.rlDepartmentFlag = null;
    }
}
