/*
 * Runs the safety settings screen. onCreateView inflates the layout, and after the activity exists
 * initView sets the activity's header text to the safe title and attaches this listener to five
 * controls. Only the unlock and clear-data switches react. Each flips between on and off images
 * and keeps its state in the view tag as the ON or OFF string. The ON and OFF constants are shared
 * with MineSettingAlarmFragment, and nothing here stores the switch states.
 */
package com.ralreren.app.bike.ui.mine.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;

public class MineSettingSafeFragment extends Fragment implements
        View.OnClickListener {
    public static final String TAG = "MineSettingSafeFragment";
    /**
     * MineSettingAlarmFragment compares against ON by reference, so callers there must pass these
     * exact constants.
     */
    public static final String ON = "on";
    public static final String OFF = "off";

    private View root;
    private TextView mSettingText;
    private TextView mAddHane;
    private TextView mClosePassword;
    private TextView mChangePassword;
    private ImageView mUnlockImage;
    private ImageView mClearDataImage;

    /**
     * This is set in initView, and both toggles need it when they choose drawables.
     */
    private Resources res = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_mine_safe, container, false);
        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    private void initView() {
        mSettingText = (TextView) getActivity().findViewById(
                R.id.personal_main_text);

        mAddHane = (TextView) root.findViewById(R.id.safe_add_hand);
        mClosePassword = (TextView) root.findViewById(R.id.safe_close_password);
        mChangePassword = (TextView) root.findViewById(R.id.safe_change_password);
        mUnlockImage = (ImageView) root.findViewById(R.id.safe_unlock);
        mClearDataImage = (ImageView) root.findViewById(R.id.safe_clear_data);

        res = getActivity().getResources();
        // Logs the Resources object at verbose level under the "test" tag.
        Log.v("test", "" + res);

        mSettingText.setVisibility(View.VISIBLE);
        mSettingText.setText(res.getString(R.string.setting_safe));

        // The add, close-password and change-password entries get the listener, but onClick has no
        // case for their ids, so taps on them do nothing.
        mAddHane.setOnClickListener(this);
        mClosePassword.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mUnlockImage.setOnClickListener(this);
        mClearDataImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.safe_unlock:
                toUnlock();
                break;
            case R.id.safe_clear_data:
                // With no break this falls into default, which only breaks, so the fall-through
                // has no effect.
                toClearData();
            default:
                break;
        }
    }

    private void toUnlock() {
        // Nothing sets a tag on this view before the first tap, so the first tap takes the null
        // branch and shows off. After that the taps alternate between on and off.
        if (mUnlockImage.getTag() != null) {
            if (mUnlockImage.getTag().equals(OFF)) {
                mUnlockImage.setTag(ON);
                mUnlockImage.setImageDrawable(res.getDrawable(R.drawable.safe_switch_on));
            } else {
                mUnlockImage.setTag(OFF);
                mUnlockImage.setImageDrawable(res.getDrawable(R.drawable.safe_switch_off));
            }
        } else {
            mUnlockImage.setTag(OFF);
            mUnlockImage.setImageDrawable(res.getDrawable(R.drawable.safe_switch_off));
        }
    }

    private void toClearData() {
        // Uses the same three-way toggle as toUnlock. A missing tag counts as a first tap and sets
        // OFF.
        if (mClearDataImage.getTag() != null) {
            if (mClearDataImage.getTag().equals(OFF)) {
                mClearDataImage.setTag(ON);
                mClearDataImage.setImageDrawable(res.getDrawable(R.drawable.safe_switch_on));
            } else {
                mClearDataImage.setTag(OFF);
                mClearDataImage.setImageDrawable(res.getDrawable(R.drawable.safe_switch_off));
            }
        } else {
            mClearDataImage.setTag(OFF);
            mClearDataImage.setImageDrawable(res.getDrawable(R.drawable.safe_switch_off));
        }
    }
}
