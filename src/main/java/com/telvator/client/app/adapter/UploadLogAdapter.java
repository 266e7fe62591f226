/*
 * Binds log-file rows of a CommonAdapter from maps holding "filename" and "size" strings and an
 * "ischeck" Boolean. Changes to a row's check box are forwarded to the CheckBoxCallBack with that
 * row's position.
 */
package com.telvator.client.app.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvator.client.app.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of log files ("filename", "size") with a check box bound to "ischeck"; checking a box is
 * reported to the CheckBoxCallBack with the row position.
 */
public class UploadLogAdapter extends CommonAdapter<Map<String, Object>> {

    /**
     * Receives every user-made check change. The adapter does not write "ischeck" back into the
     * map itself.
     */
    private final CheckBoxCallBack callBack;

    public interface CheckBoxCallBack {
        void selectCheckBox(boolean isChecked, int position);
    }

    public UploadLogAdapter(Context context, List<Map<String, Object>> datas, int layoutId, CheckBoxCallBack callBack) {
        super(context, datas, layoutId);
        this.callBack = callBack;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> map, final int position) {
        TextView name = holder.getView(R.id.uploadlog_filename);
        TextView size = holder.getView(R.id.uploadlog_size);
        CheckBox checkBox = holder.getView(R.id.uploadlog_check);
        name.setText((String) map.get("filename"));
        size.setText((String) map.get("size"));
        // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
        // state would report a change for the row it showed before.
        checkBox.setOnCheckedChangeListener(null);
        // The map must hold a Boolean under "ischeck". A missing value cannot be unboxed and fails
        // here.
        checkBox.setChecked((Boolean) map.get("ischeck"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callBack.selectCheckBox(isChecked, position);
            }
        });
    }
}
