/*
 * Runs the alarm-lock settings screen inside a host activity, with one on/off switch and a back
 * button. onCreateView inflates the fragment's own layout, and onActivityCreated then looks up the
 * activity's header text and back button, sets the header to the alarm title and shows the button.
 * The switch state lives only in the image view's tag, using the ON and OFF strings from
 * MineSettingSafeFragment, and each tap flips both the tag and the drawn image. Nothing is stored,
 * so the switch shows off again each time the view is set up.
 */
package com.ralreren.app.bike.ui.mine.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;

public class MineSettingAlarmFragment extends Fragment implements
        View.OnClickListener {

    private View root;
    private TextView mHeadSetting;
    private ImageButton mBack;
    private ImageView mAlarmLock;


    private Resources res;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        root = inflater.inflate(R.layout.fragment_mine_alarm, container, false);

        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView because initView reads both the inflated root and views
        // owned by the activity's layout.
        initView();
    }

    private void initView() {
        mHeadSetting = (TextView) getActivity().findViewById(R.id.personal_main_text);
        mBack = (ImageButton) getActivity().findViewById(R.id.personal_mine_back);
        mBack.setVisibility(View.VISIBLE);

        mAlarmLock = (ImageView) root.findViewById(R.id.safe_alarm_lock);

        res = root.getResources();

        mHeadSetting.setText(res.getString(R.string.setting_alarm));
        mHeadSetting.setVisibility(View.VISIBLE);

        // Starting from OFF gives the image a non-null tag, which the equals call in onClick
        // needs.
        setTagOfLock(mAlarmLock, MineSettingSafeFragment.OFF);


        mBack.setOnClickListener(this);
        mAlarmLock.setOnClickListener(this);
    }

    private void setTagOfLock(ImageView image, String tag) {
        // This compares references, so only the ON constant itself selects the on image; any other
        // string, including an equal copy of "on", draws off and stores OFF.
        if (tag == MineSettingSafeFragment.ON) {
            image.setImageResource(R.drawable.safe_switch_on);
            image.setTag(MineSettingSafeFragment.ON);
        } else {
            image.setImageResource(R.drawable.safe_switch_off);
            image.setTag(MineSettingSafeFragment.OFF);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_mine_back:
                getActivity().onBackPressed();
                break;
            case R.id.safe_alarm_lock:
                // The tag holds whatever setTagOfLock last stored, so the flip reads the current
                // state. For example, ON leads to OFF.
                if (view.getTag().equals(MineSettingSafeFragment.ON)) {
                    setTagOfLock(mAlarmLock, MineSettingSafeFragment.OFF);
                } else {
                    setTagOfLock(mAlarmLock, MineSettingSafeFragment.ON);
                }
                break;
            default:
                break;
        }
    }

}
