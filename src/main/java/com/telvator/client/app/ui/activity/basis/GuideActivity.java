/*
 * Shows a swipeable set of guide pages and, from the last one, moves on to login or connection
 * setup. init picks the Chinese or English images by locale and wraps each one in a full-size
 * ImageView. It then adds an inflated final page that carries the start button and gives all the
 * pages to a GuidePagerAdapter on the ViewPager. onClick checks the login flag and the saved
 * address to choose the next screen.
 */
package com.telvator.client.app.ui.activity.basis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.adapter.GuidePagerAdapter;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.activity.user.ConnectSettingActivity;
import com.telvator.client.app.ui.activity.user.LoginActivity;
import com.telvator.client.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Every image page shares these parameters, so each page fills the pager.
     */
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    List<Integer> resList;
    List<View> views;
    private RelativeLayout layout;
    @Bind(R.id.guide_vp)
    ViewPager pageView;
    ImageView start;
    private final int[] pics_chinese = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};
    private final int[] pics_english = {R.mipmap.guide_english1, R.mipmap.guide_english2, R.mipmap.guide_english3};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.guide_last, null);
        start = (ImageView) layout.findViewById(R.id.guide_last_btn);
        start.setOnClickListener(this);
        int[] pics;
        // Only an exact match with simplified Chinese selects the Chinese set. Any other locale,
        // traditional Chinese included, gets the English images and final page.
        if (Utility.getLocale(this).equals(Locale.SIMPLIFIED_CHINESE)){
            pics = pics_chinese;
            layout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.guide4));
            start.setImageDrawable(getResources().getDrawable(R.mipmap.start_experience));

        }else{
            pics = pics_english;
            layout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.guide_english4));
            start.setImageDrawable(getResources().getDrawable(R.mipmap.start_experience_english));

        }
        resList = new ArrayList<>();
        views = new ArrayList<>();
        // Both sets hold three images, so the pager always ends up with four pages, with the
        // inflated start page last.
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(params);
            iv.setBackgroundDrawable(getResources().getDrawable(pics[i]));
            views.add(iv);
        }
        views.add(layout);
        GuidePagerAdapter adapter = new GuidePagerAdapter(views);
        pageView.setAdapter(adapter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The login flag comes from the multi-process preferences, while the address comes from
        // this activity's own sharedPrefs.
        if (v == start){
            boolean islogin = Utility.getMutiProcessSharedPrefs(getApplicationContext()).getBoolean("fmc_islogin", false);
            String address = sharedPrefs.getString("address", "");
            // A logged-in user gets no new screen and the guide simply finishes. Otherwise a saved
            // address leads to LoginActivity and an empty one to ConnectSettingActivity.
            if (!islogin){
                if (!TextUtils.isEmpty(address)){
                    startActivity(new Intent(context,LoginActivity.class));
                }else{
                    startActivity(new Intent(context,ConnectSettingActivity.class));
                }

            }
            finish();
        }
    }
}
