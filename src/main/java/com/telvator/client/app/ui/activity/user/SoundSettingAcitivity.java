/*
 * Lets the user pick the sound for one of three notification kinds, chosen by the "type" intent
 * extra, from the device ringtones or a bundled default. init loads that type's saved URI and
 * name, fills the list from RingtoneManager and registers a call-state listener. Tapping a
 * ringtone or the default row updates curUrl and musicName, plays the sound and refreshes the tick
 * marks. The confirm button saves both values under that type's keys and returns the name. curUrl
 * drives both the ticks and playback, and curPosition carries a paused offset across calls, pauses
 * and recreation.
 */
package com.telvator.client.app.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvator.client.app.R;
import com.telvator.client.app.adapter.CommonAdapter;
import com.telvator.client.app.adapter.ViewHolder;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.views.wedgets.FrameStyleColorButton;
import com.telvator.client.app.ui.views.wedgets.TitleBar;
import com.telvator.client.app.utils.db.Record;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 声音设置
 */

public class SoundSettingAcitivity extends BaseActivity {

    @Bind(R.id.titlebar)
    TitleBar titlebar;
    @Bind(R.id.sound_item_select_imageview)
    ImageView soundItemSelectImageview;
    @Bind(R.id.sound_ringtone_listview)
    ListView soundRingtoneListview;
    @Bind(R.id.sound_item_rl)
    LinearLayout soundItemRl;
    @Bind(R.id.sound_sure_button)
    FrameStyleColorButton soundSureButton;
    /**
     * Created lazily by startPlay and reused for every sound; destoyPlay releases it and sets it
     * back to null.
     */
    private MediaPlayer mediaPlayer;
    private PhoneListener phoneListener;
    /**
     * Decides which row shows the tick: the adapter compares each ringtone URI with it
     * case-insensitively, while an empty value or one starting with android.resource ticks the
     * default row instead.
     */
    private String curUrl = "";// 当前铃声路径
    /**
     * Only pausePlay sets this to a real offset in milliseconds; while it stays -1, rePlay does
     * nothing.
     */
    private int curPosition = -1;// 当前播放到的位置
    private String type;// 决定铃声的类型
    private RingListAdapter adapter;
    /**
     * Display name saved next to curUrl and returned to the caller as the name extra.
     */
    private String musicName;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound_setting_acitivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The restored URI is overwritten in every branch below by the saved preference, so only
        // curPosition actually survives from the bundle.
        if (savedInstanceState != null) {
            curPosition = savedInstanceState.getInt("curposition", -1);
            curUrl = savedInstanceState.getString("cururl", "");
        }
        type = getIntent().getStringExtra("type");
        // Any other type, including a missing extra, falls back to the message keys and title,
        // because equalsIgnoreCase returns false for null.
        if ("new".equalsIgnoreCase(type)) {
            titlebar.setTitle(getString(R.string.sound_setting_new));
            curUrl = sharedPrefs.getString("sound_new_url", "");
            musicName = sharedPrefs.getString("sound_new_name",
                    getString(R.string.sound_default));
        } else if ("grab".equalsIgnoreCase(type)) {
            titlebar.setTitle(getString(R.string.sound_setting_grab));
            curUrl = sharedPrefs.getString("sound_grab_url", "");
            musicName = sharedPrefs.getString("sound_grab_name",
                    getString(R.string.sound_default));
        } else {
            titlebar.setTitle(getString(R.string.sound_setting_message));
            curUrl = sharedPrefs.getString("sound_message_url", "");
            musicName = sharedPrefs.getString("sound_message_name",
                    getString(R.string.sound_default));
        }

        if (TextUtils.isEmpty(curUrl) || curUrl.startsWith("android.resource")) {
            soundItemSelectImageview.setImageResource(R.mipmap.item_selected);
        } else {
            soundItemSelectImageview.setImageResource(R.mipmap.item_normal);
        }

        adapter = new RingListAdapter(
                context, getRingList(), R.layout.sound_item);
        soundRingtoneListview.setAdapter(adapter);

        // The listener pauses playback during calls and resumes it afterwards; destoyPlay
        // unregisters it.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new PhoneListener();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态

        soundRingtoneListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a ringtone clears the default tick, and the list is redrawn so that the
                // adapter ticks the row whose URI now equals curUrl.
                Record bean = (Record) parent.getItemAtPosition(position);
                curUrl = bean.getString("uri");
                musicName = bean.getString("title");
                startPlay(curUrl, -1);
                soundItemSelectImageview.setImageResource(R.mipmap.item_normal);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Renders each ringtone Record as its title plus a tick image. The tick reads the activity's
     * curUrl at bind time, so notifyDataSetChanged is needed whenever curUrl changes.
     */
    public class RingListAdapter extends CommonAdapter<Record> {

        public RingListAdapter(Context context, List<Record> datas,
                               int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Record bean, int position) {
            TextView title_tv = holder.getView(R.id.sound_item_name_textview);
            title_tv.setText(bean.getString("title"));
            ImageView select_iv = holder
                    .getView(R.id.sound_item_select_imageview);
            // When no ringtone matches, for instance while the default sound is chosen, every row
            // shows the normal image.
            if (bean.getString("uri").equalsIgnoreCase(curUrl)) {
                select_iv.setImageResource(R.mipmap.item_selected);
            } else {
                select_iv.setImageResource(R.mipmap.item_normal);
            }
        }
    }

    /**
     * Builds one Record per ringtone with the keys title and uri, in cursor order. Each uri comes
     * from getRingtoneUri at the cursor's current position, so it lines up with that row's title.
     * Any exception is logged and the rows read so far are returned; the cursor is closed either
     * way.
     */
    public List<Record> getRingList() {
        List<Record> list = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = null;
        try {
            cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                Record item = new Record(null);
                String title = cursor
                        .getString(RingtoneManager.TITLE_COLUMN_INDEX);
                String uri = manager.getRingtoneUri(cursor.getPosition())
                        .toString();
                item.setValue("title", title);
                item.setValue("uri", uri);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn("SoundSettingActivity", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void startPlay(String path, int position) {
        Uri uri = Uri.parse(path);
        startPlay(uri, position);
    }

    /**
     * Reuses one MediaPlayer and resets it before each new source. position is where to seek to,
     * in milliseconds, and -1 starts from the beginning. A null uri does nothing.
     */
    private void startPlay(Uri uri, int position) {
        if (uri != null) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            try {
                // reset returns the reused player to its idle state, which setDataSource requires
                // once an earlier source has been loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, uri);
                // prepare is synchronous, so the source is ready and seekTo can follow right away.
                mediaPlayer.prepare();
                if (position != -1) {
                    mediaPlayer.seekTo(position);
                }
                mediaPlayer
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
                logger.warn("SoundSettingActivity", e);
            }
        }
    }

    /**
     * An active or ringing call pauses playback and records the offset; the return to idle resumes
     * it.
     */
    public class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    rePlay();// 继续播放音乐
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    pausePlay();// 暂停播放音乐
                    break;
                default:
                    break;
            }
        }
    }

    private void pausePlay() {
        // The offset is saved only while something is playing, so a second pause without a resume
        // keeps the first offset.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            curPosition = mediaPlayer.getCurrentPosition();// 保存当前播放位置
            mediaPlayer.pause();// 暂停播放
        }
    }

    private void rePlay() {
        // Resumes only after a pause has recorded an offset and a URI is known. With a live player
        // it continues where the pause left it. Without one it rebuilds playback and seeks: for
        // example, after recreation with a curposition of 12000 it seeks to 12 seconds.
        if (curPosition != -1 && !TextUtils.isEmpty(curUrl)) {
            if (mediaPlayer == null) {
                startPlay(curUrl, curPosition);
            } else {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Stops call-state callbacks first, then stops and releases the player. Both references are
     * nulled, so a repeat call does nothing.
     */
    private void destoyPlay() {
        if (phoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @OnClick({R.id.sound_item_rl, R.id.sound_sure_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sound_item_rl:// 默认
                if ("grab".equalsIgnoreCase(type)) {
                    curUrl = "android.resource://" + context.getPackageName()
                            + "/" + R.raw.sound_grab;
                } else if ("new".equalsIgnoreCase(type)) {
                    curUrl = "android.resource://" + context.getPackageName()
                            + "/" + R.raw.sound_new;
                } else {
                    curUrl = "android.resource://" + context.getPackageName()
                            + "/" + R.raw.sound_message;
                }
                // The name saved with the default sound is the localized default label, not the
                // resource name.
                musicName = getString(R.string.sound_default);
                startPlay(Uri.parse(curUrl), -1);
                soundItemSelectImageview.setImageResource(R.mipmap.item_selected);
                adapter.notifyDataSetChanged();
                break;
            case R.id.sound_sure_button:// 确定

                // Writes to the same keys init read for this type. If the user made no new
                // selection, the values loaded in init are written back unchanged.
                if ("new".equalsIgnoreCase(type)) {
                    sharedPrefs.edit().putString("sound_new_url", curUrl)
                            .apply();
                    sharedPrefs.edit().putString("sound_new_name", musicName)
                            .apply();
                } else if ("grab".equalsIgnoreCase(type)) {
                    sharedPrefs.edit().putString("sound_grab_url", curUrl)
                            .apply();
                    sharedPrefs.edit().putString("sound_grab_name", musicName)
                            .apply();
                } else {
                    sharedPrefs.edit().putString("sound_message_url", curUrl)
                            .apply();
                    sharedPrefs.edit().putString("sound_message_name", musicName)
                            .apply();
                }
                // The caller receives only the display name; the URI is kept in the preferences.
                Intent intent = new Intent();
                intent.putExtra("name", musicName);
                setResult(RESULT_OK, intent);

                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key is written only when it is set, and init's defaults of -1 and an empty string
        // cover the missing ones.
        if (curPosition != -1) {
            outState.putInt("curposition", curPosition);
        }
        if (!TextUtils.isEmpty(curUrl)) {
            outState.putString("cururl", curUrl);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and records the offset that rePlay continues from in
        // onResume.
        pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rePlay();
    }

    @Override
    protected void onDestroy() {
        // Releases the call listener and the player before the base class tears down.
        destoyPlay();
        super.onDestroy();
    }
}
