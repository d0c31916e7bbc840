/*
 * Shows a single-choice list of two or three options (gender, measurement unit or area), checks
 * the current value and saves a new choice as soon as an item is tapped. setData supplies the kind
 * and the current value and copies both into the arguments, so onViewCreated can restore them.
 * onViewCreated picks the option list and as many item rows as there are options, then draws them
 * through refreshViews. A tap sets the index, redraws and calls save: gender and unit changes
 * update the local user and go to the server, while area is only stored locally as a country code.
 */
package com.ralreren.app.bike.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 个人信息编辑页面,专门处理:
 * 性别
 * 体育单位
 * 地区
 * 可扩展
 * 这些页面只是列表式等多选一的选择.
 */

public class MineEditChildFragment extends BaseFragment {
    /**
     * Click callback type; nothing in this class sets or calls listener.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    private OnItemClickListener listener;

    private static final String TAG = "MineEditChildFragment";

    /**
     * Index of the checked option in list; indexOf gives -1 when the current value matches no
     * option, and then no box is checked.
     */
    private int mSelectedPosition;

    @BindView(R.id.mine_item_1)
    RelativeLayout itemLayout_1;
    @BindView(R.id.mine_item_2)
    RelativeLayout itemLayout_2;
    @BindView(R.id.mine_item_3)
    RelativeLayout itemLayout_3;
    @BindView(R.id.title_tv)
    TextView titleView;

    /**
     * Option rows in display order, filled in onViewCreated with exactly as many rows as list has
     * items, which refreshViews relies on when it indexes this with list positions.
     */
    ArrayList<RelativeLayout> viewList = new ArrayList<>();
    /**
     * Divider hidden when there are only two options.
     */
    @BindView(R.id.line_2)
    View lineView;

    /**
     * Kind of choice shown; null until setData runs or the arguments restore it.
     */
    private MineConstants.ItemType type;
    /**
     * User from User.get(), edited in save and stored again through User.add only after the server
     * answers success.
     */
    private User mUser;
    /**
     * Whether the last save switched the measurement unit; saveOnNet uses it to decide whether to
     * convert height and weight.
     */
    private boolean mUnitChanged;

    /**
     * The empty Bundle gives setData arguments to write into.
     */
    public static MineEditChildFragment newInstance(){

        Bundle args = new Bundle();

        MineEditChildFragment fragment = new MineEditChildFragment();
        fragment.setArguments(args);
        return fragment;
}

    private ArrayList<String> genderList = new ArrayList<>();
    private ArrayList<String> unitList = new ArrayList<>();
    private ArrayList<String> areaList = new ArrayList<>();
    private ArrayList<String> list;
    /**
     * Display text of the current value; it must equal one option string exactly for a box to be
     * checked.
     */
    private String mcurSelectStringn = "";

    /**
     * The order added here fixes what each index means in save: boy or girl, metric or english,
     * then China, North America or other.
     */
    private void init(){
        genderList.add(getResources().getString(R.string.mine_gender_boy));
        genderList.add(getResources().getString(R.string.mine_gender_girl));

        unitList.add(getResources().getString(R.string.measurement_unit_metric));
        unitList.add(getResources().getString(R.string.measurement_unit_english));

        areaList.add(getResources().getString(R.string.mine_area_china));
        areaList.add(getResources().getString(R.string.mine_area_north_america));
        areaList.add(getResources().getString(R.string.mine_area_other));
    }

    /**
     * Call before the view is created. The field is used at once, and the argument copy lets a
     * recreated fragment, whose fields start empty, read the same type and value back.
     */
    public void setData(MineConstants.ItemType type, String curSelectStringn){
        this.type = type;
        mcurSelectStringn = curSelectStringn;
        if (getArguments() != null){
            getArguments().putSerializable("type", type);
            getArguments().putString("curSelect", curSelectStringn);
        }

    }

    /**
     * Shows one row per option with its label and checks only the row at mSelectedPosition.
     */
    private void refreshViews(){
        for (int i = 0; i < list.size(); i++) {
            RelativeLayout item = viewList.get(i);
            item.setVisibility(View.VISIBLE);
            ((TextView)item.findViewById(R.id.mine_item_name)).setText(list.get(i));
            if (mSelectedPosition == i){
                ((CheckBox)item.findViewById(R.id.mine_item_checkbox)).setChecked(true);
            }else {
                ((CheckBox)item.findViewById(R.id.mine_item_checkbox)).setChecked(false);
            }
        }
        // With two options the third row goes unused, so the divider with id line_2 is hidden as
        // well.
        if (list.size() == 2){
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.edit_name_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
        // A type set by setData wins; only when it is missing are the type and current value read
        // back from the arguments.
        if (type == null && getArguments() != null){
            type = (MineConstants.ItemType) getArguments().getSerializable("type");
            String cur = getArguments().getString("curSelect");
            if (cur != null){
                mcurSelectStringn = cur;
            }
        }
        // Only Gender, Unit and Area choose a list; any other type leaves list null, so nothing is
        // drawn.
        if (type == MineConstants.ItemType.Gender){
            list = genderList;
            titleView.setText(getResources().getString(R.string.mine_gender_title));
        }else if (type == MineConstants.ItemType.Unit){
            list = unitList;
            titleView.setText(getResources().getString(R.string.mine_unit_title));
        }else if (type == MineConstants.ItemType.Area){
            list = areaList;
            titleView.setText(getResources().getString(R.string.mine_area_title));
        }
        if (list != null){
            // Example: with the unit list and a current value equal to the english unit string,
            // indexOf gives 1 and the second row gets the check.
            mSelectedPosition = list.indexOf(mcurSelectStringn);
            // Takes the first n rows for n options.
            switch (list.size()){
                case 1:
                    viewList.add(itemLayout_1);
                    break;
                case 2:
                    viewList.add(itemLayout_1);
                    viewList.add(itemLayout_2);
                    break;
                case 3:
                    viewList.add(itemLayout_1);
                    viewList.add(itemLayout_2);
                    viewList.add(itemLayout_3);
                    break;
            }
            refreshViews();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    /**
     * Each row's index becomes the selection and is saved right away, with no separate confirm
     * step.
     */
    @OnClick({R.id.back_btn,R.id.mine_item_1,R.id.mine_item_2,R.id.mine_item_3})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.back_btn:
                pop();
                break;
            case R.id.mine_item_1:
                mSelectedPosition = 0;
                refreshViews();
                save();

                break;
            case R.id.mine_item_2:
                mSelectedPosition = 1;
                refreshViews();
                save();

                break;
            case R.id.mine_item_3:
                mSelectedPosition = 2;
                refreshViews();
                save();

                break;
        }
    }


    /**
     * Turns mSelectedPosition into the stored value for the current type.
     */
    private void save(){
        //点击某item自动执行保存操作
        if (type == MineConstants.ItemType.Gender){
            mUser = User.get();
            mUnitChanged = false;
            // Index 0 stores 0 and any other index stores 1; the unit flag was cleared above, so
            // height and weight go out as they are.
            mUser.setGender(mSelectedPosition == 0 ? 0 : 1);
            saveOnNet();
        }else if (type == MineConstants.ItemType.Unit){
            mUser = User.get();
            // 1: metric, 2: english
            mUnitChanged = mUser.getMeasurementUnit() != (mSelectedPosition == 0 ? User.MEASURE_METRIC : User.MEASURE_ENGLISH);
            // The user's unit changes here, before the request, while height and weight stay in
            // the old unit until the server answers success.
            mUser.setMeasurementUnit(mSelectedPosition == 0 ? User.MEASURE_METRIC : User.MEASURE_ENGLISH);
            saveOnNet();
        }
        else if (type == MineConstants.ItemType.Area){
            // Area maps index 0, 1 and 2 to the codes CN, US and OTHER, stored only through
            // AppData; no request is sent.
            if (mSelectedPosition == 0){
                AppData.setCountryId("CN");
            }else if (mSelectedPosition == 1){
                AppData.setCountryId("US");
            }else if (mSelectedPosition == 2){
                AppData.setCountryId("OTHER");
            }
        }
    }

    /**
     * Sends height and weight, converted when the unit changed, together with unit, gender and
     * birthday. For example, when switching to unit 2 a height of 170 is sent as 170 × 0.3937008 ≈ 66.93.
     */
    private void saveOnNet(){

        // Copied to a final local so the callback uses the flag from this request, even if a later
        // tap changes the field first.
        final boolean unitChanged = mUnitChanged;
        BicyUser bicyUser = new BicyUser();
        bicyUser.setMeasureUnit(mUser.getMeasurementUnit());
        // With no unit change the stored values go out unchanged. A switch to english multiplies
        // height by 0.3937008 and weight by 2.2046226, and a switch back uses 2.54 and 0.4535924;
        // for example a weight of 70 is sent as about 154.32.
        if (!unitChanged){
            bicyUser.setHeight(mUser.getHeight());
            bicyUser.setWeight(mUser.getWeight());
        }else if (mUser.getMeasurementUnit() == User.MEASURE_ENGLISH){//存英文单位
            bicyUser.setHeight(mUser.getHeight() * 0.3937008);
            bicyUser.setWeight(mUser.getWeight() * 2.2046226);
        }else {//存公制单位
            bicyUser.setHeight(mUser.getHeight() * 2.54);
            bicyUser.setWeight(mUser.getWeight() * 0.4535924);
        }
        bicyUser.setGender(mUser.getGender());
        bicyUser.setBirthDay(mUser.getBirthDay());
        HttpHelper.setBicyUser(bicyUser.getMaps(), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                // Only the exact text success counts. Then the local height and weight get the
                // same conversion as the request and the user is stored, so the local values match
                // what was sent; any other answer leaves them as they were.
                if (TextUtils.equals(data, "success")) {//存入成功,就存原始数据到本地
                    if (unitChanged && mUser.getMeasurementUnit() == User.MEASURE_ENGLISH){//存英文单位
                        mUser.setHeight(mUser.getHeight() * 0.3937008);
                        mUser.setWeight(mUser.getWeight() * 2.2046226);
                    }else if (unitChanged) {//存公制单位
                        mUser.setHeight(mUser.getHeight() * 2.54);
                        mUser.setWeight(mUser.getWeight() * 0.4535924);
                    }
                    User.add(mUser);
                }
            }

            @Override
            protected void onError() {
                // On a network error only a toast is shown; the local user is not stored again.
                ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.net_error));

            }
        });

    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }


}
