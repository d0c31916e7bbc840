/*
 * Shows five light switches whose states are read with AppData.getLight at indexes 0 to 4, in the
 * order auto-start, front, back, front width and back width. A tap sends the opposite of the
 * stored state to the server through ApiHelper. Only a successful response writes that value back
 * with AppData.setLight, and a failure shows a toast and changes nothing. From onCreateView until
 * onDestroyView the fragment listens for shared-preference changes and redraws the switch whose
 * index is encoded in a key beginning with "light". Back asks the parent HostFragment to put
 * MineSettingFragment into the content container.
 */
package com.ralreren.app.bike.ui.mine.setting;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;
import com.ralreren.app.bike.ui.HostFragment;

import io.teldalio.common.http.InvocationError;

@SuppressLint("NewApi")
public class MineSettingLightFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "MineSettingLightFragment";
    /**
     * These Boolean values are what the switch image views hold as their tags.
     */
    public static final boolean STATE_SELECTED = true;
    public static final boolean STATE_UNSELECTED = false;

    private View root;

    private TextView mHeadSetting;
    private ImageButton mBack;
    private ImageView mAutoStartCb;

    private ImageView mFrontCb;
    private ImageView mBackCb;
    private ImageView mFrontWidthCb;
    private ImageView mBackWidthCb;
    /**
     * The fields are still null when this array is built, so its five slots stay null until
     * initView fills them. A slot's position is also the AppData light index.
     */
    private ImageView[] lightCheckBoxes = new ImageView[]{mAutoStartCb, mFrontCb, mBackCb, mFrontWidthCb, mBackWidthCb};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_setting_light, container, false);
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener when the views go away keeps preference changes from redrawing
        // switches that no longer exist.
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mHeadSetting = (TextView) getActivity().findViewById(R.id.personal_main_text);
        mHeadSetting.setVisibility(View.VISIBLE);
        mHeadSetting.setText(R.string.setting_light_title);

        mBack = (ImageButton) getActivity().findViewById(R.id.personal_mine_back);
        mBack.setVisibility(View.VISIBLE);

        mAutoStartCb = (ImageView) root.findViewById(R.id.mine_light_autoStartCb);
        mFrontCb = (ImageView) root.findViewById(R.id.mine_light_frontCb);
        mBackCb = (ImageView) root.findViewById(R.id.mine_light_backCb);
        mFrontWidthCb = (ImageView) root.findViewById(R.id.mine_light_frontWidthCb);
        mBackWidthCb = (ImageView) root.findViewById(R.id.mine_light_backWidthCb);
        // Each slot must match the light index used with AppData and the key digit parsed in
        // onSharedPreferenceChanged.
        lightCheckBoxes[0] = mAutoStartCb;
        lightCheckBoxes[1] = mFrontCb;
        lightCheckBoxes[2] = mBackCb;
        lightCheckBoxes[3] = mFrontWidthCb;
        lightCheckBoxes[4] = mBackWidthCb;
        setCheckBox(mAutoStartCb, AppData.getLight(0));
        setCheckBox(mFrontCb, AppData.getLight(1));
        setCheckBox(mBackCb, AppData.getLight(2));
        setCheckBox(mFrontWidthCb, AppData.getLight(3));
        setCheckBox(mBackWidthCb, AppData.getLight(4));
        // Each switch is drawn from its stored state and then given this click listener. The loop
        // index serves as the AppData light index.
        for (int index = 0; index < lightCheckBoxes.length; index++) {
            setCheckBox(lightCheckBoxes[index], AppData.getLight(index));
            lightCheckBoxes[index].setOnClickListener(this);
        }

        mBack.setOnClickListener(this);
    }

    private void setLight(final int index) {
        // The request is based on the stored value, not on the image. Taps made before a response
        // arrives therefore all send the same value.
        final boolean requested = !AppData.getLight(index);
        ApiHelper.getBicycleLight(AppData.getBicycleId(), index, requested, new ResponseListener<Object>() {

            @Override
            protected void onSuccess(Object data) {
                // Stores the value that was sent.
                AppData.setLight(index, requested);
            }

            @Override
            public void onErrorResponse(InvocationError error) {
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(getActivity(), "设置失败", 0).show();
            }
        });
    }


    /**
     * Chooses the on or off drawable from tag. The final setTag stores the same Boolean again, so
     * the view's tag always equals the argument.
     */
    private void setCheckBox(ImageView image, boolean tag) {
        if (!tag) {
            image.setImageResource(R.drawable.switch_off);
            image.setTag(STATE_UNSELECTED);
        } else {
            image.setImageResource(R.drawable.switch_on);
            image.setTag(STATE_SELECTED);
        }
        image.setTag(tag);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_mine_back:
                HostFragment mainFragment = (HostFragment) getParentFragment();
                // Going back rebuilds the settings menu rather than popping a back stack.
                mainFragment.replaceSubFragment(R.id.personal_center_content, new MineSettingFragment(), MineSettingFragment.TAG, R.string.setting);
                break;
            case R.id.mine_light_autoStartCb:
                setLight(0);
                break;
            case R.id.mine_light_frontCb:
                setLight(1);
                break;
            case R.id.mine_light_backCb:
                setLight(2);
                break;
            case R.id.mine_light_frontWidthCb:
                setLight(3);
                break;
            case R.id.mine_light_backWidthCb:
                setLight(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The key must start with "light" and have at least one more character. For example,
        // "light3" gives '3' minus '0' = 3 and redraws the front-width switch. A non-digit such as
        // 'a' gives 49, which the range check skips.
        if (key.indexOf("light") == 0) {
            int index = key.charAt("light".length()) - '0';
            if (index >= 0 && index < lightCheckBoxes.length) {
                setCheckBox(lightCheckBoxes[index], AppData.getLight(index));
            }
        }
    }
}
