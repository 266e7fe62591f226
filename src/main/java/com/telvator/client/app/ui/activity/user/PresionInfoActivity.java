/*
 * Shows the signed-in user's profile and lets them edit phone and email, change password, replace
 * the avatar and log out. Profile text comes from the User saved in preferences. Edits go to the
 * presenter, which reports back through the PresionInfoView callbacks here, and those update both
 * the labels and the saved user. Avatar images come from camera or album through TakePhoto, are
 * cropped and compressed, rewritten to tempsrcavatar.jpg, then uploaded. Logout first uploads any
 * offline images stored under "h5_image", and only when that batch finishes or fails does
 * logoutSuccess clear the session. Tap counters on three rows can reveal a hidden row that opens a
 * test address page.
 */
package com.telvator.client.app.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.interfaces.PresionInfoView;
import com.telvator.client.app.interfaces.bean.H5UploadImage;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.interfaces.bean.User;
import com.telvator.client.app.presenter.PresionInfoPresenter;
import com.telvator.client.app.ui.activity.H5Activity;
import com.telvator.client.app.ui.views.MarqueeTextView;
import com.telvator.client.app.ui.views.wedgets.AvatarSelectDialog;
import com.telvator.client.app.ui.views.wedgets.ChangePasswordDialog;
import com.telvator.client.app.ui.views.wedgets.CircleImageView;
import com.telvator.client.app.ui.views.wedgets.EditTextDialog;
import com.telvator.client.app.ui.views.wedgets.TitleBar;
import com.telvator.client.app.ui.views.wedgets.UploadIamgeDialog;
import com.telvator.client.app.utils.FileUtil;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.XLog;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBus;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TException;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as the presenter's view, TakePhoto's result listener and its permission InvokeListener, so
 * photo results and permission checks all arrive on this one object.
 */
public class PresionInfoActivity extends BaseActivity<PresionInfoView, PresionInfoPresenter> implements PresionInfoView, TakePhoto.TakeResultListener, InvokeListener {
    @Bind(R.id.titlebar)
    TitleBar titlebar;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.rl_phone)
    RelativeLayout rlPhone;
    @Bind(R.id.tv_email)
    TextView tvEmail;
    @Bind(R.id.rl_email)
    RelativeLayout rlEmail;
    @Bind(R.id.rl_modify_password)
    RelativeLayout rlModifyPassword;
    @Bind(R.id.my_avatar)
    CircleImageView myAvatar;
    @Bind(R.id.tv_fullname)
    TextView tvFullname;
    @Bind(R.id.tv_account)
    TextView tvAccount;
    @Bind(R.id.tv_post)
    TextView tvPost;
    @Bind(R.id.tv_department)
    MarqueeTextView tvDepartment;
    @Bind(R.id.tv_phone_flag)
    TextView tvPhoneFlag;
    @Bind(R.id.iv_phone_arrow)
    ImageView ivPhoneArrow;
    @Bind(R.id.tv_email_flag)
    TextView tvEmailFlag;
    @Bind(R.id.tv_logout)
    TextView tvLogout;
    @Bind(R.id.test_url)
    RelativeLayout testUrl;
    @Bind(R.id.rl_department_flag)
    RelativeLayout rlDepartmentFlag;
    /**
     * Created lazily by getTakePhoto; every photo call should go through that getter so the proxy
     * is used.
     */
    public TakePhoto takePhoto;
    /**
     * Set only when a permission check returns WAIT, and handed back to PermissionManager once the
     * system answers the request.
     */
    private InvokeParam invokeParam;
    /**
     * Created for each logout upload batch; its isShowing state lets only the first finishing or
     * failing report trigger logoutSuccess.
     */
    private UploadIamgeDialog iamgeDialog;
    private Uri uritempFile;
    /**
     * Filled in the logout confirmation; its size tells uploadDBImgsuccess which index is the last
     * one.
     */
    private List<Record> recordList;
    /**
     * These three counters only grow for the activity's lifetime and are checked together on
     * department-row taps.
     */
    int departmentFlagClickCount = 0;
    int postFlagClickCount = 0;
    int nameClickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_presion_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // TakePhoto restores any pending capture state from the bundle, so this runs before the
        // rest of the screen is set up.
        getTakePhoto().onCreate(savedInstanceState);
        this.titlebar.setTitle(getString(R.string.presion_setting));
        this.titlebar.setRightImage(R.mipmap.setting);
        this.titlebar.setRightImgOnClick(new View.OnClickListener() {
            public void onClick(View view) {
                PresionInfoActivity.this.startActivity(new Intent(PresionInfoActivity.this.getViewContext(), SettingActivity.class));
            }
        });
        // The labels are filled from the saved User's record, read through PreferencesHelper.
        User user = PreferencesHelper.getData(User.class);
        setUserInfo(user.getRecord());

        SystemSetting systemSetting = PreferencesHelper.getData(SystemSetting.class);
        // An empty or missing value keeps the layout's logout color. Color.parseColor accepts
        // forms such as "#RRGGBB" and throws IllegalArgumentException on text it cannot parse.
        String fontColor = systemSetting.getRecord().getMOBILE_FONT_COLOR();
        if (!TextUtils.isEmpty(fontColor))
            tvLogout.setTextColor(Color.parseColor(fontColor));
    }

    @Override
    protected PresionInfoPresenter createPresenter() {
        return new PresionInfoPresenter();
    }

    /**
     * One handler serves all ten rows and switches on the clicked view's id; rows without a case
     * body, like rl_name, just count taps.
     */
    @OnClick({R.id.rl_icon, R.id.rl_name, R.id.tv_phone, R.id.rl_phone, R.id.rl_email, R.id.rl_modify_password, R.id.rl_post_flag, R.id.rl_department_flag, R.id.test_url, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_icon:
                showAvatarDialog();
                break;
            case R.id.rl_name:
                nameClickCount++;
                break;
            case R.id.rl_modify_password:
                final ChangePasswordDialog dialog = new ChangePasswordDialog(PresionInfoActivity.this);
                dialog.show();
                dialog.setClicklistener(new ChangePasswordDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String old, String newPassword, String again) {
                        // The dialog closes as soon as the three values are passed on, and
                        // whatever the presenter does with them is not reported back here.
                        presenter.modifyPassword(old, newPassword, again);
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.rl_phone:
            case R.id.tv_phone:
                final EditTextDialog phoneDialog = new EditTextDialog(PresionInfoActivity.this, getString(R.string.phone), getString(R.string.hint_setting_phone));
                phoneDialog.show();
                phoneDialog.setClicklistener(new EditTextDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String value) {
                        // Only values of five or more characters are sent; for example "1234"
                        // shows the error and keeps the dialog open, while "12345" goes to the
                        // presenter.
                        if (TextUtils.isEmpty(value)) {
                            ToastMessage(context.getString(R.string.wrongful_phone));
                        } else if (value.length() <= 4) {
                            ToastMessage(getString(R.string.wrongful_phone));
                        } else {
                            // The "phone" key must match the branch in modifyUserInfoSuccess, or
                            // the label and saved user are not updated.
                            presenter.modifyUserInfo("phone", value);
                            phoneDialog.dismiss();
                        }
                    }

                    @Override
                    public void doCancel() {
                        phoneDialog.dismiss();
                    }
                });
                break;
            case R.id.rl_email:
                final EditTextDialog emailDialog = new EditTextDialog(PresionInfoActivity.this, getString(R.string.email), getString(R.string.hint_setting_email));
                emailDialog.show();
                emailDialog.setClicklistener(new EditTextDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String value) {
                        if (TextUtils.isEmpty(value)) {
                            ToastMessage(getString(R.string.wrongful_email));
                        } else if (!value.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
                            ToastMessage(getString(R.string.wrongful_email));
                        } else {
                            presenter.modifyUserInfo("email", value);
                            emailDialog.dismiss();
                        }
                    }

                    @Override
                    public void doCancel() {
                        emailDialog.dismiss();
                    }

                });
                break;
            case R.id.rl_post_flag:
                postFlagClickCount++;
                break;
            case R.id.rl_department_flag:
                departmentFlagClickCount++;
                // The check runs only on department taps. Tapping post once, name 16 times and
                // department 16 times reveals the row on the 16th department tap. A second post
                // tap makes the count 2, and the row can then no longer be revealed, because the
                // counters are never reset.
                if (postFlagClickCount == 1 && departmentFlagClickCount > 15 && nameClickCount > 15)
                    testUrl.setVisibility(View.VISIBLE);
                break;
            case R.id.test_url:
                Intent intent = new Intent();
                // H5Activity reads the "h5_title" and "hideH5Header" extras; with false passed
                // here, its header stays visible.
                intent.putExtra("h5_title", "输入测试地址");
                intent.putExtra("hideH5Header", false);
                intent.setClass(PresionInfoActivity.this, H5Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_logout:
                String message = "";
                // A stored "1" switches the prompt to the unsubmitted-task message. logoutSuccess
                // writes "0" back, so the flag is cleared on every completed logout.
                String uploadedOfflineData = sharedPrefs.getString("uploadedOfflineData", "0");
                if (uploadedOfflineData.equals("1")) {
                    //离线数据未上传
                    message = getString(R.string.unsubmitted_task_message);
                } else {
                    message = getString(R.string.is_logout);
                }
                showLogoutDialog(message);
                break;
        }
    }

    /**
     * Each record's list index goes with its request; it is compared against recordList.size()
     * when success reports come back.
     */
    private void showUploadDialog(List<Record> records) {
        iamgeDialog = new UploadIamgeDialog(this, getString(R.string.uploading_the_picture));
        iamgeDialog.show();
        // All uploads are requested at once and the presenter runs them one at a time, in order.
        // The index travels with each request so the success callback can tell when the last one
        // has reported.
        for (int i = 0; i < records.size(); i++) {
            presenter.uploadDBImg(records.get(i), i);
        }
    }

    private void showLogoutDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PresionInfoActivity.this);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(message);
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose OK or
        // Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        //数据库存在离线图片时，先上传离线图片，然后注销
                        recordList = DBManager.getDBManager(PresionInfoActivity.this).getRecords("h5_image", null);
                        // With no stored images, logout goes ahead at once; otherwise
                        // logoutSuccess is left to the upload callbacks.
                        if (recordList.size() > 0) {

                            showUploadDialog(recordList);

                        } else {
                            // logoutSuccess runs right after the presenter call, so local cleanup
                            // does not wait for any reply to the logout request.
                            presenter.logout();
                            logoutSuccess();
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void showAvatarDialog() {
        final AvatarSelectDialog dialog = new AvatarSelectDialog(PresionInfoActivity.this);
        dialog.show();
        dialog.setClicklistener(new AvatarSelectDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                // The camera path asks for a square (1:1) crop; the album path in onActivityResult
                // builds the same options.
                CropOptions.Builder crop = new CropOptions.Builder();
                crop.setWithOwnCrop(false);
                crop.setAspectX(1).setAspectY(1);

                // Camera images are compressed toward 100 * 1024 = 102400 bytes and 800 pixels
                // before takeSuccess receives the compressed path.
                CompressConfig config = new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(800).create();
                getTakePhoto().onEnableCompress(config, false);
                // The capture and crop output goes to tempsrcavatar.jpg, the file that
                // updateToIcon rewrites and uploadImgForClientSuccess displays.
                Uri uri = Uri.fromFile(new File(ImageUtils.getImagePath("tempsrcavatar.jpg")));
                getTakePhoto().onPickFromCaptureWithCrop(uri, crop.create());
                dialog.dismiss();
            }

            @Override
            public void selectAlubm() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 marks an album pick; onActivityResult catches it and starts the
                // crop.
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void getUserInfoSuccess(User user) {

    }

    /**
     * If srcavatar.jpg is absent, the avatar keeps whatever the layout set; the default icon is
     * used only when the file exists but cannot be decoded. Empty phone or email values leave the
     * existing label text in place.
     */
    private void setUserInfo(User.Record data) {
        File file = new File(ImageUtils.getImagePath("srcavatar.jpg"));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                myAvatar.setImageBitmap(bitmap);
            } else {
                myAvatar.setImageResource(R.mipmap.icon_default_avatar);
            }
        }

        this.tvFullname.setText(data.getUserName());
        this.tvAccount.setText(data.getLoginId());
        if (!TextUtils.isEmpty(data.getPhone())) {
            this.tvPhone.setText(data.getPhone());
        }
        if (!TextUtils.isEmpty(data.getEmail())) {
            this.tvEmail.setText(data.getEmail());
        }

        this.tvPost.setText(data.getEmployeeType());
        this.tvDepartment.setText(data.getDepartment());
    }

    /**
     * Writes the change into the saved user as well as the label, so the next init shows the new
     * phone or email; any other key only re-saves the user unchanged.
     */
    @Override
    public void modifyUserInfoSuccess(String key, String value) {
        User user = UserHelper.getSavedUser();
        User.Record record = user.getRecord();
        if (key.equals("phone")) {
            this.tvPhone.setText(value);
            record.setPhone(value);
        } else if (key.equals("email")) {
            this.tvEmail.setText(value);
            record.setEmail(value);
        }
        user.setRecord(record);
        UserHelper.saveUser(user);
    }

    /**
     * Removes srcavatar.jpg and shows the newly uploaded tempsrcavatar.jpg. A later setUserInfo
     * reads srcavatar.jpg, so after this it finds no file and keeps the layout's avatar.
     */
    @Override
    public void uploadImgForClientSuccess() {
        FileUtil.deleteOneFile(ImageUtils.getImagePath("srcavatar.jpg"));
        File file = new File(ImageUtils.getImagePath("tempsrcavatar.jpg"));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                myAvatar.setImageBitmap(bitmap);
            } else {
                myAvatar.setImageResource(R.mipmap.icon_default_avatar);
            }
        }
    }

    /**
     * Removes srcavatar.jpg and falls back to the default icon; tempsrcavatar.jpg is left as is.
     */
    @Override
    public void uploadImgForClientOnError() {
        File file = new File(ImageUtils.getImagePath("srcavatar.jpg"));
        if (file.exists()) {
            file.delete();
        }
        ToastMgr.show("图片上传失败");
        myAvatar.setImageResource(R.mipmap.icon_default_avatar);
    }

    @Override
    public void uploadDBImgOnError() {
        // A single failed upload ends the batch: the dialog closes and logout proceeds anyway,
        // once; later reports find the dialog closed.
        if (iamgeDialog.isShowing()) {
            iamgeDialog.dismiss();
            ToastMgr.show("图片上传失败");
            logoutSuccess();
        }
    }

    /**
     * With three records, reports for indexes 0 and 1 only delete their records, and index 2
     * closes the dialog and starts logoutSuccess. Each successful record is deleted after this
     * check, including the last.
     */
    @Override
    public void uploadDBImgsuccess(Record record, int index) {
        if (recordList.size() == (index + 1)) {
            if (iamgeDialog.isShowing()) {
                iamgeDialog.dismiss();
                logoutSuccess();
            }
        }
        Utility.deleteH5Image(this, record);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to TakePhoto first so its own capture and crop requests complete; only
        // request code 1, the album pick, is handled below.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:

                    CropOptions.Builder crop = new CropOptions.Builder();
                    crop.setWithOwnCrop(false);
                    crop.setAspectX(1).setAspectY(1);

                    // Album images use a 10 * 1024 = 10240 byte limit, compared with 102400 bytes
                    // on the camera path.
                    CompressConfig config = new CompressConfig.Builder().setMaxSize(10 * 1024).setMaxPixel(800).create();
                    getTakePhoto().onEnableCompress(config, false);
                    try {
                        // Crops the picked image into tempsrcavatar.jpg, and the result arrives
                        // through takeSuccess. A TException is only printed, so the avatar stays
                        // unchanged.
                        getTakePhoto().onCrop(data.getData(), Uri.fromFile(new File(ImageUtils.getImagePath("tempsrcavatar.jpg"))), crop.create());
                    } catch (TException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //异步上传描述逻辑
    //uploadDBImg()--->uploadDBImgsuccess---logoutsuccess---注销
    public void logoutSuccess() {
        // Clears the offline-data flag before Utility.startLoginActivityOrClearData runs; the
        // event posted on RxBus afterwards carries the type "LOGOUT_CLOSE_GPS" for its
        // subscribers.
        hideLoading();
        sharedPrefs.edit().putString("uploadedOfflineData", "0").apply();
        Utility.startLoginActivityOrClearData(context);

        //注销后通知关闭定位上报
        H5UploadImage h5UploadImage = new H5UploadImage();
        h5UploadImage.setUploadImageType("LOGOUT_CLOSE_GPS");
        RxBus.getDefault().send(h5UploadImage);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The original path is only logged; the compressed path is the one processed and uploaded.
        XLog.i("takeSuccess:" + result.getImage().getOriginalPath());
        updateToIcon(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        XLog.i("takeFail");
    }

    @Override
    public void takeCancel() {
        // A cancelled capture or crop removes the temp file so a stale image is not shown later.
        FileUtil.deleteOneFile(ImageUtils.getImagePath("tempsrcavatar.jpg"));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is now in flight, so the call's parameters are kept for
        // onRequestPermissionsResult to resume or drop.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam saved in invoke to finish the pending TakePhoto call once the user
        // answers.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Binding through TakePhotoInvocationHandler makes each TakePhoto call pass through
            // invoke(), which performs the permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves TakePhoto's pending state next to the activity's own, matching the onCreate
        // restore in init.
        getTakePhoto().onSaveInstanceState(outState);
    }

    //更新裁剪后图片
    private void updateToIcon(String imgUrl) {
        // Decodes the compressed image, re-encodes it as JPEG at quality 100 and overwrites
        // tempsrcavatar.jpg, then uploads. A missing file shows a toast and any other IOException
        // returns silently, and in both cases nothing is uploaded.
        Bitmap photo = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        ContentResolver content = getContentResolver();
        try {
            InputStream in = content.openInputStream(Uri.parse("file://" + imgUrl));
            photo = BitmapFactory.decodeStream(in);
            in.close();
            baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            File file = new File(ImageUtils.getImagePath("tempsrcavatar.jpg"));
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            fos.write(photoBytes);
        } catch (FileNotFoundException e) {
            ToastMessage("没有输出文件");
            return;
        } catch (IOException e) {
            return;
        } finally {
            if (fos != null) {
                try {
                    // Closing in finally releases the output stream whether the write succeeded or
                    // threw.
                    fos.close();
                    fos = null;
                } catch (IOException e) {
                }
            }
        }

        // Reached after the finally block when the file was written.
        presenter.uploadImgForClient();
    }
}
