/*
 * Loads the stored preferences into the settings screen and writes each change straight back. The
 * three switches save on every toggle and the language dialog saves its chosen index. Each sound
 * row opens SoundSettingAcitivity for one type and shows the name returned in the result. The
 * remaining rows simply open their own screens. init must find the views before any listener that
 * updates them can fire.
 */
package com.telvator.client.app.ui.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.activity.basis.GuideActivity;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

/**
 * Settings hub: notification sounds per kind, the sound/vibrate/wifi_up switches, the "lang"
 * choice (0 system, 1 Chinese, 2 English) and the entries to the other setting screens.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These request codes let onActivityResult route a returned sound name to the right row. Each
     * code is paired with a type string in onClick.
     */
    private static final int REQUEST_SOUND_NEW = 1;
    private static final int REQUEST_SOUND_GRAB = 2;
    private static final int REQUEST_SOUND_MESSAGE = 3;
    private TextView tvSoundNew;
    private TextView tvSoundGrab;
    private TextView tvSoundMessage;
    private TextView tvLanguage;
    /**
     * The stored "lang" value is an index into this array, so the order of the array entries must
     * match the stored values.
     */
    private String[] languages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(getString(R.string.setting_title));
        tvSoundNew = (TextView) findViewById(R.id.tv_sound_new);
        tvSoundGrab = (TextView) findViewById(R.id.tv_sound_grab);
        tvSoundMessage = (TextView) findViewById(R.id.tv_sound_message);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        // The saved display names are shown, or the default-sound label when none is stored. This
        // screen only reads these keys and never writes them.
        tvSoundNew.setText(sharedPrefs.getString("sound_new_name", getString(R.string.sound_default)));
        tvSoundGrab.setText(sharedPrefs.getString("sound_grab_name", getString(R.string.sound_default)));
        tvSoundMessage.setText(sharedPrefs.getString("sound_message_name", getString(R.string.sound_default)));
        languages = getResources().getStringArray(R.array.setting_languages);
        // The stored index must lie inside the array; with three entries, only 0 to 2 are valid.
        tvLanguage.setText(languages[sharedPrefs.getInt("lang", 0)]);
        bindSwitch(R.id.sw_sound, "sound", true);
        bindSwitch(R.id.sw_vibrate, "vibrate", true);
        // The defaults differ: sound and vibrate start on, while wifi_up starts off.
        bindSwitch(R.id.sw_wifi_up, "wifi_up", false);
        // Every row listed here is handled by onClick, so a new row needs both an entry here and a
        // case there.
        int[] rows = {R.id.rl_sound_new, R.id.rl_sound_grab, R.id.rl_sound_message, R.id.rl_language,
                R.id.rl_notify_setting, R.id.rl_feedback, R.id.rl_upload_log, R.id.rl_about, R.id.rl_guide};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter, because this screen works only with preferences and navigation.
        return null;
    }

    /**
     * The checked state is set before the listener is attached, so restoring the stored value does
     * not write it straight back.
     */
    private void bindSwitch(int id, final String key, boolean defValue) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(sharedPrefs.getBoolean(key, defValue));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk in the background, but later reads of sharedPrefs see the
                // new value at once.
                sharedPrefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sound_new:
                startSoundSetting("new", REQUEST_SOUND_NEW);
                break;
            case R.id.rl_sound_grab:
                startSoundSetting("grab", REQUEST_SOUND_GRAB);
                break;
            case R.id.rl_sound_message:
                startSoundSetting("message", REQUEST_SOUND_MESSAGE);
                break;
            case R.id.rl_language:
                showLanguageDialog();
                break;
            case R.id.rl_notify_setting:
                startActivity(new Intent(context, NotifySettingActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.rl_upload_log:
                startActivity(new Intent(context, UploadLogActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.rl_guide:
                startActivity(new Intent(context, GuideActivity.class));
                break;
        }
    }

    /**
     * The type extra tells the sound screen which kind to edit, and the request code tells
     * onActivityResult which row to relabel.
     */
    private void startSoundSetting(String type, int requestCode) {
        Intent intent = new Intent(context, SoundSettingAcitivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, requestCode);
    }

    private void showLanguageDialog() {
        new AlertDialog.Builder(SettingActivity.this)
                .setTitle(R.string.setting_language)
                .setSingleChoiceItems(languages, sharedPrefs.getInt("lang", 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the index is stored and the row relabelled; this screen does not
                        // change the locale itself.
                        sharedPrefs.edit().putInt("lang", which).apply();
                        tvLanguage.setText(languages[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the row as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A result with no "name" extra passes null, which the TextView shows as empty text.
        String name = data.getStringExtra("name");
        switch (requestCode) {
            case REQUEST_SOUND_NEW:
                tvSoundNew.setText(name);
                break;
            case REQUEST_SOUND_GRAB:
                tvSoundGrab.setText(name);
                break;
            case REQUEST_SOUND_MESSAGE:
                tvSoundMessage.setText(name);
                break;
        }
    }
}
