/*
 * Inflates the fixed fragment_huawei layout and adds no behaviour. It passes false for
 * attachToRoot because the fragment manager adds the returned view to the container itself.
 */
package com.telvator.client.app.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvator.client.app.R;

/**
 * Guide for allowing this app's notifications on Huawei phones.
 */
public class HuaweiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_huawei, container, false);
    }
}
