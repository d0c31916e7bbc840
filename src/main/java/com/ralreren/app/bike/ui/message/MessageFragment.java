/*
 * Inflates the message layout, finds its PttPickerView and registers this fragment as its
 * listener. The most recently picked value is kept in the ptt field, which holds 0.0f until the
 * first pick.
 */
package com.ralreren.app.bike.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.PttPickerView;
import com.ralreren.app.bike.ui.view.RadioView;

public class MessageFragment extends Fragment implements PttPickerView.PttChangedListener {

    private float ptt;
    private TextView radioFre;
    private RadioView radioView;
    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_message, container, false);
        PttPickerView pickerView = (PttPickerView) root.findViewById(R.id.message_pttpicker);
        pickerView.setPttChangedListener(this);
        return root;
    }

    @Override
    public void onPttChanged(float ptt) {
        // The assignment happens only when the value differs, but the result is the same either
        // way: the field holds the last value reported by the picker.
        if (this.ptt != ptt) {
            this.ptt = ptt;
        }
    }
}
