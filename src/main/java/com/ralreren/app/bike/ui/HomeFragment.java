package com.ralreren.app.bike.ui;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.ui.career.CareerFragment;
import com.ralreren.app.bike.ui.vehicle.VehicleFragment;
import com.ralreren.app.bike.ui.view.BottomBarTab;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Root of the main screen: the tabs above a bottom bar of BottomBarTabs. The tabs are its child
 * fragments, switched with show/hide; screens that cover the whole main screen are started over
 * it with start(...).
 */
public class HomeFragment extends BaseFragment {
    private final List<SupportFragment> mTabs = new ArrayList<>();
    private final List<BottomBarTab> mTabViews = new ArrayList<>();
    private LinearLayout mBottomBar;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomBar = (LinearLayout) view.findViewById(R.id.home_bottom_bar);
        // The tabs, in bottom bar order: addTab(fragment, icon, selected icon, title).
        addTab(VehicleFragment.newInstance(), R.drawable.tab_vehicle_nor, R.drawable.tab_vehicle_press, R.string.tab_vehicle);
        addTab(CareerFragment.newInstance(), R.drawable.tab_career_nor, R.drawable.tab_career_press, R.string.tab_career);
    }

    /** Adds a tab; the first one added is the one shown. */
    private void addTab(SupportFragment fragment, @DrawableRes int norIcon, @DrawableRes int pressIcon,
                        @StringRes int title) {
        FragmentManager fm = getChildFragmentManager();
        SupportFragment restored = (SupportFragment) fm.findFragmentByTag(fragment.getClass().getName());
        if (restored != null) {
            // Brought back with its shown/hidden state by the fragment manager.
            fragment = restored;
        } else {
            FragmentTransaction ft = fm.beginTransaction().add(R.id.home_container, fragment, fragment.getClass().getName());
            if (!mTabs.isEmpty()) {
                ft.hide(fragment);
            }
            ft.commit();
        }
        final int position = mTabs.size();
        mTabs.add(fragment);
        BottomBarTab tab = new BottomBarTab(getActivity(), norIcon, pressIcon, title);
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tab.setTabPosition(position);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(position);
            }
        });
        mTabViews.add(tab);
        mBottomBar.addView(tab);
    }

    private void showTab(int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == position) {
                ft.show(mTabs.get(i));
            } else {
                ft.hide(mTabs.get(i));
            }
            mTabViews.get(i).setSelected(i == position);
        }
        ft.commit();
    }
}
