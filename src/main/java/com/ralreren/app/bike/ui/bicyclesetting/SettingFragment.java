/*
 * Bicycle settings menu that opens sub-screens by asking the hosting activity, seen as a
 * FragmentHost, to replace the bicycle_setting container. It also offers an unbind button.
 * initView runs from onActivityCreated once root is inflated, hides the safety entry and wires the
 * about entry and the unbind button to onClick. onClick dispatches on the clicked view's id,
 * either unbinding through InformationUtil or creating a fresh sub-fragment and handing it to the
 * host with its TAG and a string resource.
 */
package com.ralreren.app.bike.ui.bicyclesetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.InformationUtil;

public class SettingFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "SettingFragment";
    private TextView mHeadSetting;
    private TextView mLightTextView;
    private TextView mSafeTextView;
    private TextView mAboutPhoneTextView;
    private Button mUnbindBtn;

    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mine_setting, container, false);
        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mLightTextView = (TextView) root.findViewById(R.id.light_setting_text);
        mSafeTextView = (TextView) root.findViewById(R.id.safe_setting_text);
        mAboutPhoneTextView = (TextView) root.findViewById(R.id.about_phone_text);
        mUnbindBtn = (Button) root.findViewById(R.id.setting_unbind_bicycle);
        // The whole safety row, not just its label, so no blank entry remains in the menu.
        View safe_view = root.findViewById(R.id.safe_setting_item);

        // the safety setting entry is hidden
        safe_view.setVisibility(View.GONE);
        mSafeTextView.setVisibility(View.GONE);

        mAboutPhoneTextView.setOnClickListener(this);
        mUnbindBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cast runs on every click, including unbind, which never uses host. Any activity
        // hosting this fragment must therefore implement FragmentHost, or a click throws
        // ClassCastException.
        FragmentHost host = (FragmentHost)getActivity();
        switch (view.getId()) {
            case R.id.setting_unbind_bicycle:
                // Unbinding goes straight to InformationUtil with the activity and needs no
                // fragment change.
                InformationUtil.unBind(getActivity());
                break;
            case R.id.light_setting_text:
                SettingLightFragment settingLightFragment = new SettingLightFragment();
                // A new instance is made on each click, so no state carries over from an earlier
                // visit to the screen.
                host.replaceFragment(R.id.bicycle_setting, settingLightFragment, SettingLightFragment.TAG, R.string.setting_light);
                break;
            case R.id.about_phone_text:
                SettingAboutFragment settingAboutFragment = new SettingAboutFragment();
                // The container id, the fragment's TAG and the string resource go to the host,
                // which decides how the replacement is done.
                host.replaceFragment(R.id.bicycle_setting, settingAboutFragment, SettingAboutFragment.TAG, R.string.setting_about_phone);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
