/*
 * Older control screen with three buttons for the lock, the alert and light channel 0. Each click
 * sends the opposite of the stored state through ApiHelper and, on success, flips that value in
 * AppData. The preference listener registered in onCreateView then relabels the matching button,
 * and onDestroyView removes that listener. The click handlers never change a label directly.
 */
package com.ralreren.app.bike.ui.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;

/**
 * 控制层
 */
public class ControlFragment_old extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private Button btnLc = null;
    private Button btnAl = null;
    private Button btnLg = null;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_control_old, container, false);

        btnLc = (Button)root.findViewById(R.id.button_lock);
        btnAl = (Button)root.findViewById(R.id.button_alert);
        btnLg = (Button)root.findViewById(R.id.button_light);

        // The lock label shows name_open when locked, the reverse of the alert and light buttons,
        // which show name_close when on.
        btnLc.setText(AppData.getLock() ? this.getActivity().getString(R.string.name_open) : this.getActivity().getString(R.string.name_close));
        btnLc.setOnClickListener(this);
        btnAl.setText(AppData.getAlert() ? this.getActivity().getString(R.string.name_close) : this.getActivity().getString(R.string.name_open));
        btnAl.setOnClickListener(this);
        btnLg.setText(AppData.getLight(0) ? this.getActivity().getString(R.string.name_close) : this.getActivity().getString(R.string.name_open));
        btnLg.setOnClickListener(this);

        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_lock: {
                // The stored value is flipped only in onSuccess, so a failed request leaves both
                // AppData and the label unchanged; the alert and light cases work the same way.
                ApiHelper.getBicycleLock(AppData.getBicycleId(), !AppData.getLock(), new ResponseListener<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        AppData.setLock(!AppData.getLock());
                    }
                });
            }
            break;

            case R.id.button_alert: {
                ApiHelper.getBicycleAlert(AppData.getBicycleId(), !AppData.getAlert(), new ResponseListener<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        AppData.setAlert(!AppData.getAlert());
                    }
                });
            }
            break;

            case R.id.button_light: {
                ApiHelper.getBicycleLight(AppData.getBicycleId(), 0, !AppData.getLight(0), new ResponseListener<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        AppData.setLight(0, !AppData.getLight(0));
                    }
                });
            }
            break;

            default:
                break;
        }
    }

    /**
     * Each key rewrites only its own button, using the same label rule as onCreateView; other keys
     * are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
        if(key.compareTo("lock") == 0) {
            btnLc.setText(AppData.getLock() ? this.getActivity().getString(R.string.name_open) : this.getActivity().getString(R.string.name_close));
        } else if(key.compareTo("alert") == 0) {
            btnAl.setText(AppData.getAlert() ? this.getActivity().getString(R.string.name_close) : this.getActivity().getString(R.string.name_open));
        } else if(key.compareTo("light0") == 0) {
            btnLg.setText(AppData.getLight(0) ? this.getActivity().getString(R.string.name_close) : this.getActivity().getString(R.string.name_open));
        }
    }
}
