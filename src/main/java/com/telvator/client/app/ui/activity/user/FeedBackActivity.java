/*
 * Collects feedback text and hands it to FeedBackPresenter on each submit click. The presenter
 * reports back through submitSuccess, which closes the screen.
 */
package com.telvator.client.app.ui.activity.user;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.interfaces.FeedBackView;
import com.telvator.client.app.presenter.FeedBackPresenter;
import com.telvator.client.app.ui.views.wedgets.FrameStyleColorButton;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

public class FeedBackActivity extends BaseActivity<FeedBackView, FeedBackPresenter> implements FeedBackView {
    @Bind(R.id.titlebar)
    TitleBar titlebar;
    @Bind(R.id.text)
    EditText text;
    @Bind(R.id.submit)
    FrameStyleColorButton submit;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar.setTitle(getString(R.string.feed_back));

    }

    @Override
    protected FeedBackPresenter createPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    public void submitSuccess() {
        // Closing is the only reaction to success; nothing is shown to the user here.
        finish();
    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        // This class does no check before the call, so an empty entry still reaches the presenter.
        presenter.submit(getText(text));
    }
}
