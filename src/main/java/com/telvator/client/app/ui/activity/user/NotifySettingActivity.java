/*
 * Shows a two-page pager, with the Huawei page first and the Xiaomi page second, under a row of
 * category tabs. It also shows one of two indicator views for the current page. Tab clicks move
 * the pager, and the page-change listener keeps the tab selection and indicators in step, whether
 * the page changed by swipe or by click. The third button opens the system settings screen.
 */
package com.telvator.client.app.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvator.client.app.R;
import com.telvator.client.app.adapter.MyFragmentPagerAdapter;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.activity.fragment.HuaweiFragment;
import com.telvator.client.app.ui.activity.fragment.XiaomiFragment;
import com.telvator.client.app.ui.views.wedgets.FrameStyleColorButton;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

import java.util.ArrayList;

public class NotifySettingActivity extends BaseActivity {
    @Bind(R.id.titlebar)
    TitleBar titlebar;
    @Bind(R.id.tv_huawei)
    TextView tvHuawei;
    @Bind(R.id.tv_xiaomi)
    TextView tvXiaomi;
    @Bind(R.id.ll_category)
    LinearLayout llCategory;
    @Bind(R.id.vpager)
    ViewPager vPager;
    @Bind(R.id.view_1)
    View view1;
    @Bind(R.id.view_2)
    View view2;
    @Bind(R.id.tv_setting)
    FrameStyleColorButton tvSetting;
    /**
     * Page order here fixes the meaning of the positions used elsewhere: 0 is the Huawei page and
     * 1 the Xiaomi page. Its size also bounds the tab-selection loop.
     */
    private ArrayList<Fragment> fragmentList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar.setTitle(getString(R.string.message_setting));
        // The starting state is set by hand, because the listener is only attached later and
        // reports nothing for the initial page 0.
        llCategory.getChildAt(0).setSelected(true);
        view1.setVisibility(View.VISIBLE);
        initViewPager();
    }


    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }


    private void initViewPager() {
        fragmentList = new ArrayList<>();
        Fragment huawei = new HuaweiFragment();
        Fragment xiaomi = new XiaomiFragment();

        fragmentList.add(huawei);
        fragmentList.add(xiaomi);


        // The adapter serves the fragments in list order, so pager position equals list index.
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @OnClick({R.id.tv_huawei, R.id.tv_xiaomi, R.id.tv_setting})
    public void onViewClicked(View view) {
        // Tab clicks set the indicators directly. When the page actually changes, onPageSelected
        // sets them again and also updates the tab selection.
        switch (view.getId()) {
            case R.id.tv_huawei:
                vPager.setCurrentItem(0);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                break;
            case R.id.tv_xiaomi:
                vPager.setCurrentItem(1);
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                break;
            case R.id.tv_setting:
                // Opens the device's main settings screen through the context field inherited from
                // BaseActivity.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
                break;
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // For example, position 1 with two pages deselects child 0 and selects child 1.
            // llCategory needs at least as many children as there are pages.
            for (int j = 0; j < fragmentList.size(); j++) {
                llCategory.getChildAt(j).setSelected(j == position);
            }
            // Any position other than 0 shows view2, which matches the two pages in use.
            if (position == 0) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
            } else {
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
