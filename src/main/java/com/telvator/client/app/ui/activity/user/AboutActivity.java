/*
 * Shows an about screen with three parts: an optional background image whose file path comes from
 * a stored preference, a title, and a version line. The version line combines the installed
 * package's versionName with the second part of a manifest meta-data value. The screen has no
 * presenter.
 */
package com.telvator.client.app.ui.activity.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.views.wedgets.TitleBar;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.Utility;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.titlebar)
    TitleBar titlebar;
    @Bind(R.id.about_version)
    TextView aboutVersion;
    @Bind(R.id.iv_about)
    ImageView ivAbout;
    private String version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //显示关于页面背景图片
        Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.getImagePath(sharedPrefs.getString("AboutBG", "")));
        // decodeFile gives null when the path holds no decodable image, so the layout's own image
        // stays in place.
        if (bitmap != null) {
            ivAbout.setImageBitmap(bitmap);
        }
        titlebar.setTitle(getString(R.string.about));
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            logger.info("AboutActivity", e.getMessage());
        }
        version = pi.versionName;
        // The meta-data string is split on underscores and index 1 is used, so a value "A_B"
        // supplies "B" as the second argument of the version format.
        String[] versionStr = ((String)Utility.getMetaData(this,"FMC_VERSION_TIME")).split("_");
        aboutVersion.setText(String.format(getString(R.string.version), version, versionStr[1]));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
