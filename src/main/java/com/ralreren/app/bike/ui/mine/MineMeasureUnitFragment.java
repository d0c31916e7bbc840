/*
 * Lets the user choose metric or English units and save the choice. onCreateView inflates the
 * layout and swallows touches, then onActivityCreated runs intiView. intiView wires the two option
 * rows and the save button and marks the unit from User.get() as selected. Tapping a row updates
 * the check images and the type code. Save passes that type to the user's convertMeasureUnit and
 * sends the profile through ApiHelper; success hands the user to User.add and finishes the
 * activity, and failure shows a toast.
 */
package com.ralreren.app.bike.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.utils.ToastUtil;

public class MineMeasureUnitFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MineMeasureUnitFragment";
    public final static int STATE_UNSELECTED = 0;
    public final static int STATE_SELECTED = 1;
    private RelativeLayout mMetricRl;
    private RelativeLayout mEnglishRl;
    private ImageView mMetricImage;
    private ImageView mEnglishImage;
    private Button mSave;
    private User defaultUser;
    private View root;
    /**
     * Selected unit code, set only by setImage: 1 for metric and 2 for English.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mine_measure, container, false);
        // Returning true consumes every touch on the root, so taps do not pass through to views
        // beneath this layout.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // intiView reads views from root, so it must run after onCreateView.
        intiView();
    }

    @SuppressLint("HandlerLeak")
    private void intiView() {
        mMetricRl = (RelativeLayout) root.findViewById(R.id.mine_measure_metric);
        mEnglishRl = (RelativeLayout) root.findViewById(R.id.mine_measure_english);
        mMetricImage = (ImageView) root.findViewById(R.id.unit_metric_checkbox);
        mEnglishImage = (ImageView) root.findViewById(R.id.unit_english_checkbox);
        mSave = (Button) root.findViewById(R.id.mine_save_btn);
        mMetricRl.setOnClickListener(this);
        mEnglishRl.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // Read without a null check, so a user must already be stored. Any unit other than English
        // is shown as metric.
        defaultUser = User.get();
        // 2 = english units
        if (defaultUser.getMeasurementUnit() == User.MEASURE_ENGLISH) {
           setImage(false);
        } else{
            setImage(true);
        }
    }


    /**
     * Marks one option with the pressed image and the other with the default one, and records the
     * chosen code in type. It also removes the click listener from the row already selected, so
     * only the other row can be tapped. Example: with English selected, tapping metric sets type
     * to 1, swaps the images and moves the listener to the English row.
     */
    private void setImage(boolean isMetric) {
        if(isMetric){
            type = 1;
            mMetricImage.setImageResource(R.drawable.mine_measure_pressed);
            mEnglishImage.setImageResource(R.drawable.mine_measure_default);
            mMetricRl.setOnClickListener(null);
            mEnglishRl.setOnClickListener(this);
        }else{
            type = 2;
            mMetricImage.setImageResource(R.drawable.mine_measure_default);
            mEnglishImage.setImageResource(R.drawable.mine_measure_pressed);
            mMetricRl.setOnClickListener(this);
            mEnglishRl.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_mine_back:
                HostFragment mainFragment = ((HostFragment) getParentFragment());
                mainFragment.replaceSubFragment(R.id.personal_center_content, new MineContentFragment(), "MineContentFragment", -1);
                break;
            case R.id.mine_measure_metric:
                setImage(true);
                break;
            case R.id.mine_measure_english:
                setImage(false);
                break;
            case R.id.mine_save_btn:
                // convertMeasureUnit receives the chosen type before save reads the fields, so the
                // request carries whatever unit, height and weight the user holds after that call.
                defaultUser.convertMeasureUnit(type);
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        BicyUser bicyUser = new BicyUser();
        bicyUser.setMeasureUnit(defaultUser.getMeasurementUnit());
        bicyUser.setWeight(defaultUser.getWeight());
        bicyUser.setHeight(defaultUser.getHeight());
        bicyUser.setGender(defaultUser.getGender());
        bicyUser.setAge(defaultUser.getAge());

        ApiHelper.setBicyUser(bicyUser, AppData.getUserID(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only a successful response hands the user to User.add. On failure the in-memory
                // user has already been through convertMeasureUnit, but User.add is never called.
                User.add(defaultUser);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Guarded because the callback can run after the fragment is detached, when
                // getActivity() returns null.
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), volleyError.getMessage());
                }
            }
        });
    }

}
