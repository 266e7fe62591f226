/*
 * Lists log files from the log directory, each with a checkbox, and uploads the checked ones
 * through the presenter. updateDate builds filesList, one map per file holding filename, ischeck
 * and size, and hands it to the adapter. The adapter reports checkbox changes back through
 * selectCheckBox, which updates ischeck at that index. The confirm button asks the presenter to
 * upload every checked entry, and uploadLogSuccess deletes the uploaded file and drops its row.
 */
package com.telvator.client.app.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.adapter.UploadLogAdapter;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.interfaces.UploadLogView;
import com.telvator.client.app.presenter.UploadLogPresenter;
import com.telvator.client.app.ui.views.wedgets.LoginFrameStyleColorButton;
import com.telvator.client.app.ui.views.wedgets.TitleBar;
import com.telvator.client.app.utils.Constant;
import com.telvator.client.app.utils.FileUtil;
import com.telvator.client.app.utils.ToastMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传日志activity
 *
 */
public class UploadLogActivity extends BaseActivity<UploadLogView, UploadLogPresenter> implements UploadLogView, UploadLogAdapter.CheckBoxCallBack, View.OnClickListener {


    @Bind(R.id.titlebar)
    TitleBar titlebar;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.floating)
    LoginFrameStyleColorButton ok_btn;
    /**
     * Shared with the adapter, so the positions reported by selectCheckBox index into this same
     * list.
     */
    List<Map<String, Object>> filesList;
    private UploadLogAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_log;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar.setTitle(getString(R.string.upload_log));
        updateDate();
        ok_btn.setOnClickListener(this);
    }

    void updateDate() {
        File logfile = new File(Constant.LOGPATH);
        filesList = new ArrayList<>();
        if (logfile.exists()) {
            File[] files = logfile.listFiles();
            for (File file : files) {
                String name = file.getName();
                // Keeps names that start with a digit and end in .log: for example "123app.log"
                // passes, while "app.log" and "123app.txt" do not.
                if (name.matches("^(\\d+)(.*)") && name.endsWith(".log")) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("filename", name);
                    map.put("ischeck", false);
                    map.put("size", FileUtil.formatFileSize(file.length()));
                    filesList.add(map);
                }
            }
            // The adapter is set up only when the directory exists; otherwise filesList stays
            // empty and the list has no adapter.
            adapter = new UploadLogAdapter(context, filesList, R.layout.uploadlog_item, this);
            listview.setAdapter(adapter);

        }
    }

    @Override
    protected UploadLogPresenter createPresenter() {
        return new UploadLogPresenter();
    }

    @Override
    public void selectCheckBox(boolean isChecked, int position) {
        filesList.get(position).put("ischeck", isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating:
                // Uploads every checked file; the success callback removes the row of that file.
                for (int i = 0; i < filesList.size(); i++) {
                    if ((boolean)filesList.get(i).get("ischeck") == true) {
                        // Rows are later matched by filename in uploadLogSuccess, not by the index
                        // passed here.
                        presenter.uploadLog((String) filesList.get(i).get("filename"), i);
                    }
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void uploadLogSuccess(File file, int i) {
        ToastMgr.show("上传成功");
        // The row is found by comparing file names, so a callback for a file no longer listed only
        // deletes the file and leaves the list unchanged.
        file.delete();
        for (int j = 0; j < filesList.size(); j++) {
            if (file.getName().equals(filesList.get(j).get("filename"))) {
                filesList.remove(j);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
