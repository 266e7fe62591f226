/*
 * Edits the server address kept under the "address" preference, either typed by hand or read from
 * a code scanned in CaptureActivity. init can launch a scan at once when the caller sets isScan,
 * then prefills the field from preferences. A scan result is cut down to scheme and host before it
 * fills the field, and only the confirm button validates the text and saves it.
 */
package com.telvator.client.app.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.activity.basis.CaptureActivity;
import com.telvator.client.app.ui.views.wedgets.LoginFrameStyleColorButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectSettingActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.address)
    EditText address;
    @Bind(R.id.connect_ok)
    LoginFrameStyleColorButton ok_btn;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    /**
     * Request code for both scan launches, matched again in onActivityResult.
     */
    final int SCAN_CODE = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        boolean isScan = getIntent().getBooleanExtra("isScan",false);
        if(isScan){
            Intent intent = new Intent(context, CaptureActivity.class);
            startActivityForResult(intent, SCAN_CODE);
        }
        tv_title.setText(getString(R.string.address_setting));
        if(!TextUtils.isEmpty(sharedPrefs.getString("address",""))){
            address.setText(sharedPrefs.getString("address",""));
        }
        ok_btn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == ok_btn) {
            if (getText(address).isEmpty()) {
                ToastMessage("地址不能为空");
            } else if (getText(address).length() < 15) {
                ToastMessage("请输入正确的服务器地址");
            } else if(!(getText(address).substring(0,7).equalsIgnoreCase("http://") || getText(address).substring(0,8).equalsIgnoreCase("https://"))){
                ToastMessage("请输入正确的服务器地址");
            }else {
                String inputAddress = getText(address);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                if (inputAddress.substring(inputAddress.length() - 1).equals("/")) {
                    editor.putString("address", inputAddress.substring(0, inputAddress.length() - 1));
                } else {
                    editor.putString("address", inputAddress);
                }
                editor.apply();
                finish();
            }

        }else if(v == ivBack){
            finish();
        }
    }

    /**
     * Takes a View so it matches the android:onClick handler signature; it starts the same scan as
     * init.
     */
    public void scanaddress(View view) {
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivityForResult(intent, SCAN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case SCAN_CODE:
                    String result = data.getStringExtra("scan_result");
                    if (!result.startsWith("http")) {
                        ToastMessage("请扫描正确的二维码");
                        break;
                    }
                    int characterPosition = getCharacterPosition(result);
                    if(characterPosition<2){
                        ToastMessage("请扫描正确的二维码");
                    }else if(characterPosition==2){
                        address.setText(result);
                    } else {
                        address.setText(result.substring(0, characterPosition));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static int getCharacterPosition(String string) {
        //这里是获取"/"符号的位置
        Matcher slashMatcher = Pattern.compile("/").matcher(string);
        int mIdx = 0;
        while (slashMatcher.find()) {
            mIdx++;
            //当"/"符号第三次出现的位置
            if (mIdx == 3) {
                break;
            }
        }
        // start() reports the last successful find, which is the third slash, since the loop broke
        // there.
        if (mIdx >= 3) {
            mIdx = slashMatcher.start();
        }
        return mIdx;
    }
}
