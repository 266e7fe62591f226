/*
 * Runs the login screen. It prefills the last typed username and shows a clear icon while either
 * field has text. On login it saves the username, requires a stored server address, then asks
 * LoginPresenter to log in. A missing address or a connection error opens a bottom dialog offering
 * to scan or type an address, both leading to ConnectSettingActivity. On success it compares the
 * account and address with the last successful login, wipes cached data when either changed,
 * records the new pair and opens MainActivity.
 */
package com.telvator.client.app.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.interfaces.LoginView;
import com.telvator.client.app.presenter.LoginPresenter;
import com.telvator.client.app.ui.activity.MainActivity;
import com.telvator.client.app.ui.views.wedgets.LoginBottomDialog;
import com.telvator.client.app.ui.views.wedgets.LoginFrameStyleColorButton;
import com.telvator.client.app.utils.Constant;
import com.telvator.client.app.utils.FileUtil;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.XLog;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;

import java.io.File;
import java.util.List;

public class LoginActivity extends BaseActivity<LoginView, LoginPresenter> implements LoginView,
        View.OnClickListener {
    @Bind(R.id.login_username)
    EditText username_view;
    @Bind(R.id.login_password)
    EditText password_view;
    @Bind(R.id.login_btn)
    LoginFrameStyleColorButton login_btn;
    @Bind(R.id.login_changeconnect)
    TextView changeconnect_view;
    @Bind(R.id.iv_delete_username)
    ImageView ivDeleteUsername;
    @Bind(R.id.iv_delete_password)
    ImageView ivDeletePassword;
    @Bind(R.id.rl_bj)
    RelativeLayout rlBj;
    /**
     * Held as a field so the dialog callbacks and onDestroy reach the latest instance; each
     * showConnectDialog call replaces it.
     */
    private LoginBottomDialog loginBottomDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        login_btn.setOnClickListener(this);
        changeconnect_view.setOnClickListener(this);
        ivDeleteUsername.setOnClickListener(this);
        ivDeletePassword.setOnClickListener(this);
        // Watchers are attached before the username is prefilled, so the setText below fires
        // onTextChanged and shows the clear icon for a saved name.
        setTextChangedListener();
        username_view.setText(sharedPrefs.getString("login_name",""));
        // Puts the cursor after the prefilled name.
        username_view.setSelection(getText(username_view).length());
    }

    /**为账号和密码编辑框设置监听事件*/
    private void setTextChangedListener(){
        username_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "  " hides the clear icon even though
                // the field is not blank.
                if (s.toString().trim().length()>0){
                    ivDeleteUsername.setVisibility(View.VISIBLE);
                }else{
                    ivDeleteUsername.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length()>0){
                    ivDeletePassword.setVisibility(View.VISIBLE);
                }else{
                    ivDeletePassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_username:
                // setText("") also fires the watcher, which hides the icon; the explicit GONE
                // repeats that.
                username_view.setText("");
                ivDeleteUsername.setVisibility(View.GONE);
                break;

            case R.id.iv_delete_password:
                password_view.setText("");
                ivDeletePassword.setVisibility(View.GONE);
                break;

            case R.id.login_btn:
                // The username is saved before the address check, so it is kept even when no
                // address is set or login fails.
                sharedPrefs.edit().putString("login_name", getText(username_view)).apply();//缓存输入的用户名
                String address = sharedPrefs.getString("address", "");
                // 连接地址不能为空
                if (TextUtils.isEmpty(address)) {
                    // 弹出提示区域
                    showConnectDialog(context.getString(R.string.need_input_connect_address));
                    // 拦截后续所有操作
                    break;
                }
                // 执行登录操作
                presenter.login(getText(username_view), getText(password_view));
                break;
            // Shows the same dialog and message as the missing-address case, even when an address
            // is already stored.
            case R.id.login_changeconnect:
                // 弹出提示区域
                showConnectDialog(context.getString(R.string.need_input_connect_address));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog on every call and attaches the listener after show(). Both choices
     * dismiss the dialog before opening ConnectSettingActivity, and scan() adds isScan=true so
     * that screen launches CaptureActivity at once.
     */
    private void showConnectDialog(String msg) {
        loginBottomDialog = new LoginBottomDialog(this,msg);
        loginBottomDialog.show();
        loginBottomDialog.setClicklistener(new LoginBottomDialog.ClickListenerInterface() {
            @Override
            public void scan() {
                loginBottomDialog.dismiss();
                Intent intent = new Intent(LoginActivity.this,ConnectSettingActivity.class) ;
                intent.putExtra("isScan",true);
                startActivity(intent);
            }

            @Override
            public void input() {
                loginBottomDialog.dismiss();
                Intent intent = new Intent(LoginActivity.this,ConnectSettingActivity.class) ;
                startActivity(intent);
            }
        });
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void loginSuccess() {
        String lastname = sharedPrefs.getString("last_login_name","");
        String lastAddress = sharedPrefs.getString("last_address","");
        // A missing stored name or address means there is no earlier login to compare, so nothing
        // is cleared.
        if (TextUtils.isEmpty(lastname)||TextUtils.isEmpty(lastAddress)) {
            //没有上一次登录记录的情况
        } else if (lastname.equals(getText(username_view))&& lastAddress.equals(sharedPrefs.getString("address","")) ) {
            XLog.i("是上一个环境的同一个账户", this);
        } else {
            //不是上一个环境账号
            XLog.i("不是上一个环境或者同一个账户", this);
            // A changed account or address clears several caches: the H5 image data, the h5_image
            // records, the message count and the folder under Constant.JSONPATH named by
            // UserHelper.getUserName(). localStorage is only flagged for clearing.
            Utility.clearH5ImageData();
            {
                //清除DBManager的h5_image表格
                List<Record> hlist = DBManager.getDBManager(this).getRecords("h5_image", null);
                DBManager.getDBManager(this).deleteRecords(hlist);
                //标记清除H5的localStorage
                sharedPrefs.edit().putBoolean("clearLocalStorage", true).apply();
            }
            sharedPrefs.edit().remove("message_number").apply();
            File file = new File(Constant.JSONPATH + '/' + UserHelper.getUserName());
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
        }
        // Written after the comparison, so the next login is checked against this pair; firstOpen
        // is set to "1" at the same time.
        sharedPrefs.edit().putString("last_login_name", getText(username_view)).putString("last_address", sharedPrefs.getString("address", "")).putString("firstOpen", "1").apply();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("isCheckPsd", true);
        startActivity(intent);
        // Loading is hidden and this activity finished after MainActivity starts, so Back does not
        // return to login.
        hideLoading();
        finish();
    }

    @Override
    public void connentError() {
        // A connection error reuses the address dialog with an error message, letting the user
        // change the server address.
        showConnectDialog(context.getString(R.string.msg_connect_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (loginBottomDialog != null && loginBottomDialog.isShowing()) {
            loginBottomDialog.dismiss();
        }
    }
}
