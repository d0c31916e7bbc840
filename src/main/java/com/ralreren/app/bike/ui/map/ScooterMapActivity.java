/*
 * Hosts the ride map screen: a translucent window without a background, with
 * AMapForScooterFragment loaded as the root fragment into the map container on first creation.
 */
package com.ralreren.app.bike.ui.map;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseActivity;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.utils.TranslucentUtils;

//************骑行地图*******************
public class ScooterMapActivity extends BaseActivity
{
    /**
     * LOG  TAG
     */
    private static final String TAG = "ScooterMapActivity";

    @Override
    protected void setTranslucent() {
        // Applies the translucent window style through TranslucentUtils.
        TranslucentUtils.showTranslucent(this);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scooter_map;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState)
    {
        //插入首个Fragment
        //舍弃背景
        getWindow().setBackgroundDrawable(null);
        // Only on first creation; after recreation the restored fragment state already contains
        // the root fragment, so loading again would add a second copy.
        if (savedInstanceState == null) {
            if (TextUtils.equals(AppData.getCountryId(), "CN")){
                loadRootFragment(R.id.map_container_fl, AMapForScooterFragment.newInstance());

            }else {
                loadRootFragment(R.id.map_container_fl, AMapForScooterFragment.newInstance());

            }
        }
    }
}
