/*
 * Runs the main settings menu as a child of a HostFragment. Once the activity exists, initView
 * shows the activity's shared back button and hides the light and safe entries. It attaches click
 * handling only to the back button and the about-phone entry. onClick moves to a screen either by
 * asking the parent HostFragment to replace the personal_center_content container or by launching
 * AboutPhoneActivity. onDestroy hides the shared back button again.
 */
package com.ralreren.app.bike.ui.mine.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.ui.mine.AboutPhoneActivity;
import com.ralreren.app.bike.ui.mine.MineContentFragment;

public class MineSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Other screens pass this as the fragment tag when they swap this menu back in.
     */
    public static final String TAG = "MineSettingFragment";

    private View root;
    private ImageButton mBack;

    private TextView mHeadSetting;
    private TextView mLightTextView;
    private TextView mSafeTextView;
    private TextView mAboutPhoneTextView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        root = inflater.inflate(R.layout.fragment_mine_setting, container, false);

        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mBack = (ImageButton) getActivity().findViewById(R.id.personal_mine_back);
        mBack.setVisibility(View.VISIBLE);

        mLightTextView = (TextView) root.findViewById(R.id.light_setting_text);
        mSafeTextView = (TextView) root.findViewById(R.id.safe_setting_text);
        mAboutPhoneTextView = (TextView) root.findViewById(R.id.about_phone_text);
        // These three views are hidden and get no click listener, so in the current setup onClick
        // never sees the light or safe ids.
        View safe_view = (View) root.findViewById(R.id.safe_setting_item);
        safe_view.setVisibility(View.GONE);
        mLightTextView.setVisibility(View.GONE);
        mSafeTextView.setVisibility(View.GONE);

        mAboutPhoneTextView.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cast runs on every click, including about-phone, so this fragment must be nested in
        // a HostFragment.
        HostFragment pFragment = (HostFragment) this.getParentFragment();
        Fragment newFragment;
        switch (view.getId()) {
            case R.id.personal_mine_back:
                newFragment = new MineContentFragment();
                // This passes -1 where the other cases pass a string resource for the last
                // argument of replaceSubFragment.
                pFragment.replaceSubFragment(R.id.personal_center_content, newFragment, "MineContentFragment", -1);
                break;
            case R.id.light_setting_text:
                newFragment = new MineSettingLightFragment();
                pFragment.replaceSubFragment(R.id.personal_center_content, newFragment, MineSettingLightFragment.TAG, R.string.setting_light);
                break;
            case R.id.safe_setting_text:
                newFragment = new MineSettingSafeFragment();
                pFragment.replaceSubFragment(R.id.personal_center_content, newFragment, MineSettingSafeFragment.TAG, R.string.setting_safe);
                break;
            case R.id.about_phone_text:
                AboutPhoneActivity.launch(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The back button belongs to the activity, so it stays visible after this fragment is gone
        // unless it is hidden here.
        mBack.setVisibility(View.GONE);
        super.onDestroy();
    }
}
