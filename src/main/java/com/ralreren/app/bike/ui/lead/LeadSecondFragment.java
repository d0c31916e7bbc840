/*
 * Onboarding screen where the user picks height and weight on two ruler views, in metric or
 * English units chosen by a switch. The user's values are stored and the app moves on to
 * MainActivity. The switch listener calls changeUnit, which rebuilds both rulers and swaps their
 * listeners. Those listeners keep the cm/kg fields and the ft/inch/pound fields in step. Pressing
 * next runs save, which writes the values into the User and uploads them through saveOnNet, then
 * marks the lead page as shown and finishes the activity.
 */
package com.ralreren.app.bike.ui.lead;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.view.DecimalScaleRulerView;
import com.ralreren.app.bike.utils.ActivityUtils;
import com.ralreren.app.bike.utils.ScreenUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

public class LeadSecondFragment extends BaseFragment {
    /**
     * Arguments are an empty Bundle; nothing here reads them.
     */
    public static LeadSecondFragment newInstance() {
        Bundle args = new Bundle();
        LeadSecondFragment fragment = new LeadSecondFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lead_second;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews dereferences every bound view, so they must already be bound when this runs.
        initViews();
    }

    @BindView(R.id.lead_my_tall)
    TextView tallTextView;

    @BindView(R.id.ruler_tall)
    DecimalScaleRulerView tallView;

    @BindView(R.id.ruler_weight)
    DecimalScaleRulerView weightView;

    @BindView(R.id.lead_my_weight)
    TextView weightTextView;

    @BindView(R.id.lead_next_1)
    TextView nextView;

    @BindView(R.id.lead_back_btn)
    ImageView backBtn;

    @BindView(R.id.lead_unit_switch)
    Switch unitSwitch;

    @BindView(R.id.lead_unit_inch)
    TextView inchView;
    @BindView(R.id.lead_unit_metric)
    TextView metriView;

    /**
     * Starting height in cm and weight in kg, copied as ints into tall and weight.
     */
    private float mTallDefault = 170;
    private float mWeightDefault = 50;

    /**
     * Current height in whole cm and weight in whole kg; the ruler listeners update them in either
     * unit mode.
     */
    private int tall = (int) mTallDefault;
    private int weight = (int) mWeightDefault;
    /**
     * Whole feet and leftover whole inches; both stay 0 until the metric height ruler reports a
     * value or the English branch of changeUnit runs.
     */
    private int ft;
    private int inch;
    /**
     * Weight in whole pounds, truncated: 50 kg gives 110.23, stored as 110.
     */
    private int weightEnglish = (int) (weight * 2.2046226);

    /**
     * Filled by save, then read by saveOnNet and its callback.
     */
    private User mUser;

    private void initViews() {

        // Checked means metric: the metric label gets the selected colour, the inch label the
        // unselected one, and both rulers are rebuilt for that unit.
        unitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inchView.setTextColor(getResources().getColor(R.color.lead_danwei_unselected));
                    metriView.setTextColor(getResources().getColor(R.color.lead_danwei_selected));
                } else {
                    inchView.setTextColor(getResources().getColor(R.color.lead_danwei_selected));
                    metriView.setTextColor(getResources().getColor(R.color.lead_danwei_unselected));
                }
                changeUnit(isChecked);
            }
        });

        // setChecked fires the listener only when the state changes, so changeUnit must still be
        // called explicitly when the switch already starts checked.
        unitSwitch.setChecked(true);
        tallTextView.setText(tall + "cm");
        weightTextView.setText(weight + "kg");
        // 为了显示上边两个textview
        changeUnit(true);

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save only starts the upload; the preference flag, the launch and finish run
                // straight after without waiting for its reply.
                save();
                SharedPreferences sp = getContext().getSharedPreferences("appLaunch", Context.MODE_PRIVATE);
                sp.edit().putBoolean("isLeadPageShowed", true).apply();
                ActivityUtils.launch(getActivity(), MainActivity.class);
                getActivity().finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the back button does nothing.
                if (onBackClickListener != null) {
                    onBackClickListener.onBackClicked();
                }
            }
        });
    }

    /**
     * Rebuilds both rulers from the current values and replaces their listeners, so only the
     * active unit's listeners update the fields.
     */
    private void changeUnit(boolean isCm) {
        if (isCm) {
            // 身高
            tallView.setParam(ScreenUtils.dip2px(7f), ScreenUtils.dip2px(20f), ScreenUtils
                    .dip2px(10f), ScreenUtils.dip2px(10f), ScreenUtils.dip2px(20f), ScreenUtils
                    .dip2px(12f));
            // Metric height ruler spans 90 to 240 cm and starts at tall.
            tallView.initViewParam(tall, 90f, 240f, 10, 10, 0);
            tallView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
                @Override
                public void onValueChange(float value) {
                    tall = (int) value;
                    // Feet and inches are derived alongside cm: 170 cm is 66.93 in, so ft is 5 and
                    // inch is 6 after truncation.
                    ft = (int)((tall / 2.54) / 12);
                    inch = (int)((tall / 2.54) % 12);
                    tallTextView.setText(tall + "cm");
                }
            });
            tallTextView.setText(tall + "cm");
            // Clears the English callback so, while metric, height arrives only through the value
            // listener.
            tallView.setEnglishChangeListener(null);


            // 体重
            weightView.setParam(ScreenUtils.dip2px(7f), ScreenUtils.dip2px(20f), ScreenUtils.dip2px
                    (10f), ScreenUtils.dip2px(10f), ScreenUtils.dip2px(20f), ScreenUtils.dip2px
                    (12f));
            // Metric weight ruler spans 10 to 250 kg.
            weightView.initViewParam(weight, 10, 250, 10, 10, 0);
            weightView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
                @Override
                public void onValueChange(float value) {
                    weight = (int) value;
                    // Pounds follow every kg change so a later switch to English starts at the
                    // same weight.
                    weightEnglish = (int)(value * 2.2046226);
                    weightTextView.setText(weight + "kg");
                }
            });
            weightTextView.setText(weight + "kg");
        } else {
            // 身高
            tallView.setParam(ScreenUtils.dip2px(7f), ScreenUtils.dip2px(20f), ScreenUtils
                    .dip2px(10f), ScreenUtils.dip2px(10f), ScreenUtils.dip2px(20f), ScreenUtils
                    .dip2px(12f));
            // English height ruler starts at the height in feet, about 5.58 for 170 cm, and spans
            // 3 to 8 ft.
            tallView.initViewParam((float)(tall / 2.54f / 12), 3f, 8f, 1, 12, 0);
            tallView.setValueChangeListener(null);
            tallView.setEnglishChangeListener(new DecimalScaleRulerView.OnEnglishChangeListener() {
                @Override
                public void onHeightChange(int f, int i) {
                    ft = f;
                    inch = i;
                    // cm is rebuilt from feet and inches and truncated: 5 ft 6 in is 66 in, 167.64
                    // cm, stored as 167.
                    tall = (int)((f * 12 + i) * 2.54);
                    tallTextView.setText(ft + " " + UIUtils.getString(R.string.height_unit_english2) +
                            " " + inch + " " + UIUtils.getString(R.string.height_unit_english));
                }
            });
            // Recomputed from tall so the label shows the current height before the ruler moves.
            ft = (int)((tall / 2.54) / 12);
            inch = (int)((tall / 2.54) % 12);
            tallTextView.setText(ft + " " + UIUtils.getString(R.string.height_unit_english2) +
                    " " + inch + " " + UIUtils.getString(R.string.height_unit_english));

            // 体重
            weightView.setParam(ScreenUtils.dip2px(7f), ScreenUtils.dip2px(20f), ScreenUtils.dip2px
                    (10f), ScreenUtils.dip2px(10f), ScreenUtils.dip2px(20f), ScreenUtils.dip2px
                    (12f));
            // English weight ruler spans 22 to 551 lb, the 10 to 250 kg range in pounds.
            weightView.initViewParam(weightEnglish, 22f, 551f, 10, 10, 2);
            weightView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
                @Override
                public void onValueChange(float value) {
                    weightEnglish = (int) value;
                    // kg follows pounds, truncated: 110 lb gives 49.9, stored as 49.
                    weight = (int)(value / 2.2046226);
                    weightTextView.setText(weightEnglish + UIUtils.getString(R.string.weight_unit_english));
                }
            });
            weightTextView.setText(weightEnglish + UIUtils.getString(R.string.weight_unit_english));
        }
    }

    /**
     * Stores height in cm and weight in kg on the User from User.get(), whichever unit is shown,
     * then uploads.
     */
    private void save() {
        mUser = User.get();
        // In English mode weight comes from the pound value: 110 lb gives 49.895 kg.
        mUser.setWeight(unitSwitch.isChecked() ? weight : weightEnglish / 2.2046226);
        // English height comes from feet and inches: 5 ft 6 in gives 167.64 cm.
        mUser.setHeight(unitSwitch.isChecked() ? tall : (ft * 12 + inch) * 2.54);
        // 1: metric, 2: english
        mUser.setMeasurementUnit(unitSwitch.isChecked() ? User.MEASURE_METRIC : User.MEASURE_ENGLISH);
        saveOnNet();
    }

    /**
     * Sends the unit, height, weight, gender and birthday held by mUser; the local User is stored
     * only when the reply is success.
     */
    private void saveOnNet() {
        BicyUser bicyUser = new BicyUser();
        bicyUser.setMeasureUnit(mUser.getMeasurementUnit());
        // Under unit 2 the request carries inches and pounds: 170 cm sends 66.93 and 50 kg sends
        // 110.23; under unit 1 centimetres and kilograms as picked.
        if(mUser.getMeasurementUnit() == User.MEASURE_ENGLISH) {
            bicyUser.setHeight(mUser.getHeight() * 0.3937008);
            bicyUser.setWeight(mUser.getWeight() * 2.2046226);
        } else {
            bicyUser.setHeight(mUser.getHeight());
            bicyUser.setWeight(mUser.getWeight());
        }

        bicyUser.setGender(mUser.getGender());
        bicyUser.setBirthDay(mUser.getBirthDay());
        HttpHelper.setBicyUser(bicyUser.getMaps(), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                // Any reply other than the exact string success leaves the User unstored.
                if(TextUtils.equals(data, "success")) {
                    if(mUser.getMeasurementUnit() == User.MEASURE_ENGLISH) {
                        // In English mode the User is converted to inches and pounds before it is
                        // added, matching what was sent: 167.64 cm becomes 66.0.
                        mUser.setHeight(mUser.getHeight() * 0.3937008);
                        mUser.setWeight(mUser.getWeight() * 2.2046226);
                    }
                    User.add(mUser);
                }
            }

            @Override
            protected void onError() {
                // A failed request only shows a toast; the User is not stored.
                ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.net_error));
            }
        });
    }

    /**
     * Null until setOnBackClickListener is called.
     */
    private LeadActivity.OnBackClickListener onBackClickListener;

    public void setOnBackClickListener(LeadActivity.OnBackClickListener listener) {
        onBackClickListener = listener;
    }
}
