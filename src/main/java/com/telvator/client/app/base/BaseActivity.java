/*
 * Base for screens. onCreate sets up the context, default preferences and logger, then inflates
 * getLayoutId, binds ButterKnife views, creates the presenter and attaches this activity as its
 * view. It then registers with AppManager and calls init last. onDestroy detaches the presenter,
 * unbinds the views and unregisters. Views are bound before createPresenter and init, so both can
 * already use them.
 */
package com.telvator.client.app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.telvator.client.app.app.AppManager;
import com.telvator.client.app.app.FMApplication;
import com.telvator.client.app.utils.FMCLog;
import com.telvator.client.app.utils.ToastMgr;

import java.util.concurrent.Executor;

/**
 * V is the view interface the subclass implements. The unchecked cast in onCreate depends on that.
 */
public abstract class BaseActivity<V, P extends BasePresenter> extends FragmentActivity {
    protected Context context;
    protected SharedPreferences sharedPrefs;
    protected P presenter;
    protected FMCLog logger;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        logger = FMCLog.getInstance(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: a subclass that does not implement V fails only when the presenter
            // uses its view.
            presenter.attachView((V) this);
        }
        AppManager.getAppManager().addActivity(this);
        // Runs after the layout is set, views are bound and the presenter is attached.
        init(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract P createPresenter();

    public String getText(EditText editText) {
        // Returns the field's text with surrounding whitespace removed.
        return editText.getText().toString().trim();
    }

    public void ToastMessage(String msg) {
        ToastMgr.show(msg);
    }

    public void hideLoading() {
    }

    public Context getViewContext() {
        return this;
    }

    public Executor getExectuor() {
        return FMApplication.getInstance().getExecutor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching clears the presenter's view, so responses that arrive later see null.
            presenter.detachView();
        }
        ButterKnife.unbind(this);
        AppManager.getAppManager().removeActivity(this);
    }
}
