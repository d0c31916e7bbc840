/*
 * Shows a RadioView with a text label that shows its value divided by ten. onCreateView seeds the
 * view with 880 and the label with "88.0" so the two agree. It then registers this fragment as the
 * change listener, which rewrites the label on every change.
 */
package com.ralreren.app.bike.ui.friend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.RadioView;

public class FriendRootFragment extends Fragment implements RadioView.OnRadioChangedListener{
    
    private View root;
    private RadioView radioView;
    private TextView radioFre;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_message,container, false);
        radioView = (RadioView) root.findViewById(R.id.friend_radioview);
        radioFre = (TextView) root.findViewById(R.id.friend_radio_fre);
        radioView.setRadio(880);
        radioFre.setText("88.0");
        radioView.setOnRadioChangedListener(this);
        return root; 
    }

    @Override
    public void onRadioChanged(int radio) {
        // The view's integer is in tenths, so 1075 becomes "107.5" and 880 becomes "88.0".
        radioFre.setText(String.valueOf(((double)radio)/10));
    }


}
