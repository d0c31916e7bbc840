/*
 * The activity that hosts HomeFragment and keeps a static set of road-book ids. The ids are filled
 * from the server when the activity is built and changed through the static helpers. It also
 * handles the result of a scan started with request code 3.
 */
package com.ralreren.app.bike.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseActivity;
import com.ralreren.app.bike.bean.MyRoadBook;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.utils.ScanCodeUtils;
import com.ralreren.app.bike.utils.TranslucentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: hosts HomeFragment. Also keeps the ids of the road books the user has joined,
 * shared by the trip and rental screens.
 */
public class MainActivity extends BaseActivity {
    /**
     * Static, so the ids last as long as the process, across instances of this activity. Only the
     * helpers below and the load in initAllMembersView change it.
     */
    public static List<String> roadBookList = new ArrayList<>();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static boolean isContainItem(String id) {
        return roadBookList.contains(id);
    }

    /**
     * The contains check keeps ids unique, so loading again after a relaunch adds no duplicates.
     */
    public static void addRoadBookItem(String id) {
        if (!roadBookList.contains(id)) {
            roadBookList.add(id);
        }
    }

    public static void deleteRoadBookItem(String id) {
        roadBookList.remove(id);
    }

    @Override
    protected void setTranslucent() {
        TranslucentUtils.showTranslucent(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment manager has already restored
            // HomeFragment, and loading it again would stack a second one.
            loadRootFragment(R.id.main_container, HomeFragment.newInstance());
        }
        // 用户已加入的路书，从后台取回
        HttpHelper.getMyRoadBookList(new HttpCallback<List<MyRoadBook>>() {
            @Override
            protected void onSuccess(List<MyRoadBook> books) {
                // The server's ids are only added to the list; an id already in it that the server
                // no longer returns stays there.
                if (books != null) {
                    for (MyRoadBook book : books) {
                        addRoadBookItem(book.getId());
                    }
                }
            }
        });
    }

    public void showBottomTab() {
        // The bar is in HomeFragment's view, found here through the whole window, so this needs
        // that view to be attached.
        findViewById(R.id.home_bottom_bar).setVisibility(View.VISIBLE);
    }

    public void hideBottomTab() {
        findViewById(R.id.home_bottom_bar).setVisibility(View.GONE);
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 车辆页在本页发起的扫码（请求码 3）：扫到的车绑定到用户，绑好后成为当前的车
        if (requestCode == 3) {
            // Only request code 3 is handled here; any other result goes only to super. On
            // success, the scanned id becomes the stored bicycle id.
            ScanCodeUtils.DealCode(this, requestCode, resultCode, data, new ScanCodeUtils.ScanInter() {
                @Override
                public void onNetSuccess(String id) {
                    AppData.setBicycleId(id);
                }
            });
        }
    }
}
