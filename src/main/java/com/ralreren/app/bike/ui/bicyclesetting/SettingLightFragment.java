/*
 * A screen of five on/off switches for the bicycle's lights, where a switch's position in
 * lightViews is its light index in AppData and in the server call. A tap sends the inverse of the
 * stored state through ApiHelper.getBicycleLight. On success AppData.setLight stores it, and the
 * shared-preference listener registered in onCreateView redraws that one switch. A switch's image
 * therefore changes only after the server confirms, and a failure leaves it as it was. The title
 * and back button belong to the activity's layout, and back asks the parent HostFragment to show
 * MineSettingFragment.
 */
package com.ralreren.app.bike.ui.bicyclesetting;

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
import com.ralreren.app.bike.ui.mine.setting.MineSettingFragment;

import io.teldalio.common.http.InvocationError;

public class SettingLightFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "SettingLightFragment";

    public static final boolean STATE_SELECTED = true;
    public static final boolean STATE_UNSELECTED = false;

    private TextView mHeadSetting;
    private ImageButton mBack;
    private ImageView mAutoStartCb;
    private ImageView mFrontCb;
    private ImageView mBackCb;
    private ImageView mFrontWidthCb;
    private ImageView mBackWidthCb;
    /**
     * Built when the fragment is constructed, when every view field is still null, so every slot
     * starts null until initView fills slots 0–4. The order here fixes the index mapping: 0 auto
     * start, 1 front, 2 back, 3 front width, 4 back width.
     */
    private ImageView[] lightViews = {mAutoStartCb, mFrontCb, mBackCb, mFrontWidthCb, mBackWidthCb};

    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_setting_light, container, false);
        // Paired with the unregister in onDestroyView, so callbacks arrive only while this
        // fragment's view exists.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // Looked up in the activity's layout rather than root, so these header views are shared,
        // and this screen overwrites their text and visibility.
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
        lightViews[0] = mAutoStartCb;
        lightViews[1] = mFrontCb;
        lightViews[2] = mBackCb;
        lightViews[3] = mFrontWidthCb;
        lightViews[4] = mBackWidthCb;

        setCheckBox(mAutoStartCb, AppData.getLight(0));
        setCheckBox(mFrontCb, AppData.getLight(1));
        setCheckBox(mBackCb, AppData.getLight(2));
        setCheckBox(mFrontWidthCb, AppData.getLight(3));
        setCheckBox(mBackWidthCb, AppData.getLight(4));

        // The array index is passed to AppData.getLight, so each switch shows the slot it later
        // toggles, and every switch gets the same click handler.
        for(int index = 0; index < lightViews.length; ++ index) {
            setCheckBox(lightViews[index], AppData.getLight(index));
            lightViews[index].setOnClickListener(this);
        }

        mBack.setOnClickListener(this);
    }

    private void setLight(final int index) {
        // Computed from the stored value, not the image. For example, if light 2 is stored true, a
        // tap requests false.
        final boolean requested = !AppData.getLight(index);
        // The target bicycle comes from AppData, and index plus requested describe the change sent
        // to the server.
        ApiHelper.getBicycleLight(AppData.getBicycleId(), index, requested, new ResponseListener<Object>() {
            @Override
            protected void onSuccess(Object data) {
                // Stores the value that was requested, not a flip of whatever is stored when the
                // response arrives.
                AppData.setLight(index, requested);
            }

            @Override
            public void onErrorResponse(InvocationError error) {
                // The stored value is untouched, so the switch keeps its old image. A duration of
                // 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(getActivity(), "设置失败", 0).show();
            }
        });
    }

    /**
     * The drawable shows the state, and the view's tag records the same boolean for any code that
     * reads it back.
     */
    private void setCheckBox(ImageView view, boolean state) {
        if(!state) {
            view.setImageResource(R.drawable.switch_off);
            view.setTag(false);
        }
        else {
            view.setImageResource(R.drawable.switch_on);
            view.setTag(true);
        }

        view.setTag(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_mine_back:
                // Assumes this fragment is nested inside a HostFragment. Any other parent makes
                // the cast throw, and having no parent makes the call below throw.
                HostFragment mainFragment = (HostFragment) (getParentFragment());
                // Going back replaces the personal_center_content container with a new settings
                // list, rather than popping a back stack.
                mainFragment.replaceSubFragment(R.id.personal_center_content, new MineSettingFragment(), "MineSettingFragment", R.string.setting);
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
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only keys starting with "light" matter. Other preference changes are ignored.
        if(key.indexOf("light") == 0) {
            // Reads the single character right after the prefix as a digit, e.g. "light3" gives
            // '3' - '0' = 3.
            int index = key.charAt("light".length()) - '0';

            // Filters out any character outside '0'–'4'; for example "lightX" yields 40, which is
            // ignored, so only a valid switch is redrawn.
            if(index >= 0 && index < lightViews.length) {
                setCheckBox(lightViews[index], AppData.getLight(index));
            }
        }
    }
}
