/*
 * Shows the details of one rental station. initData reads the station id, the city id and the
 * user's position from the launching intent, and loadStationDetailData fetches the station over
 * HTTP. setPageUI then fills the text views, computes the distance and builds one row per road
 * book. Each row's join button adds or removes the road book on the server and mirrors the change
 * in the shared id list on MainActivity. A row click opens the road book detail screen for a
 * result, and onActivityResult uses the row index passed there to update that row's button. The
 * location and phone areas open the map screen or the dialer with the coordinates and number kept
 * from the last load.
 */
package com.ralreren.app.bike.ui.rent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.RoadBooks;
import com.ralreren.app.bike.bean.StationDetail;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.biu.BaseActivity;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.List;

/**
 * 租赁点详情activity
 */
@SuppressLint("RtlHardcoded")
public class RentDetailActivity extends BaseActivity {

    /**
     * Extra keys for the map screen; they must equal the keys RentDetailMapActivity reads, or it
     * falls back to its own default coordinates.
     */
    private static final String RENT_DETAIL_LAT = "map_lat";
    private static final String RENT_DETAIL_LAN = "map_lan";

    /**
     * Request code for the road book detail screen; onActivityResult acts only on results that
     * carry this code.
     */
    private static final int BACK_REQUEST = 100;

    private ScrollView mScroll;

    private TextView mRentName;

    private TextView mRentCount;

    private TextView mRentTime;

    private TextView mRentLocation;

    private TextView mRentDistance;

    private TextView mRentPhone;

    private RelativeLayout mRentMap;

    private RelativeLayout mRentCall;

    private ViewStub mLoad;

    private LinearLayout mRoadContainer;

    private LinearLayout mErrorView;

    private Button mRetry;

    /**
     * Set by setPageUI only when the response has a phone; used to build the tel: URI for the
     * dialer.
     */
    protected String detailPhone;

    /**
     * User position from the launching intent, used as the origin of the distance in setPageUI.
     */
    private Double selfLat;

    private Double selfLon;

    /**
     * Station coordinates kept as the strings from the response; they are parsed to doubles both
     * for the distance and when opening the map.
     */
    private String stationLat;

    private String stationLan;

    private List<RoadBooks> books;

    private String mCityId;

    private String mStationId;

    @Override
    protected int setView() {
        return R.layout.activity_rent_detail;
    }

    @Override
    protected int setTitle() {
        return R.string.rent_detail_title;
    }

    @Override
    protected void findViews(View view) {
        mScroll = (ScrollView) view.findViewById(R.id.rent_detail_scroll);
        mRentName = (TextView) view.findViewById(R.id.rent_bike_name);
        mRentCount = (TextView) view.findViewById(R.id.rent_bike_count);
        mRentTime = (TextView) view.findViewById(R.id.rent_bike_time);
        mRentLocation = (TextView) view.findViewById(R.id.rent_bike_location);
        mRentDistance = (TextView) view.findViewById(R.id.rent_bike_distance);
        mRentPhone = (TextView) view.findViewById(R.id.rent_bike_phone);
        mRentMap = (RelativeLayout) view.findViewById(R.id.rent_detail_location_view);
        mRentCall = (RelativeLayout) view.findViewById(R.id.rent_detail_phone_view);
        mLoad = (ViewStub) view.findViewById(R.id.rent_detail_load_view);
        mRoadContainer = (LinearLayout) view.findViewById(R.id.rent_detail_roads);
        mErrorView = (LinearLayout) view.findViewById(R.id.rent_detail_error);
        mRetry = (Button) view.findViewById(R.id.base_error_btn);
    }

    @Override
    protected void setListeners() {
        // 给两个整个范围的地方添加点击监听
        mRentMap.setOnClickListener(this);
        mRentCall.setOnClickListener(this);
        mRetry.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mStationId = intent.getStringExtra("StationId");
        mCityId = intent.getStringExtra("CityId");
        // Missing extras default to 0.0, so the distance is then measured from 0,0.
        selfLat = intent.getDoubleExtra("Latitude", 0.000);
        selfLon = intent.getDoubleExtra("Longitude", 0.000);
        loadStationDetailData();
    }

    @Override
    protected void setOnclick(View v) {
        super.setOnclick(v);
        switch (v.getId()) {
            case R.id.rent_detail_location_view:
                // 查看租赁点地图
                Intent intent = new Intent(rootContext, RentDetailMapActivity.class);
                // Coordinates are added only after a load has set them; before that the map screen
                // uses its own defaults.
                if (stationLan != null && stationLat != null) {
                    intent.putExtra(RENT_DETAIL_LAN, Double.parseDouble(stationLan));
                    intent.putExtra(RENT_DETAIL_LAT, Double.parseDouble(stationLat));
                }
                startActivity(intent);
                break;
            case R.id.rent_detail_phone_view:
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailPhone));
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            case R.id.base_error_btn:
                // The error view is hidden before the retry; loadStationDetailData shows the
                // loading view, and its callbacks choose between content and error view again.
                mErrorView.setVisibility(View.GONE);
                loadStationDetailData();
                break;
        }
    }

    private void loadStationDetailData() {
        // The first VISIBLE on a ViewStub inflates its layout; later visibility calls are
        // forwarded to the inflated view, which is how the callbacks hide it.
        mLoad.setVisibility(View.VISIBLE);
        HttpHelper.getStationDetail(mCityId, mStationId, new HttpCallback<StationDetail>() {
            @Override
            protected void onSuccess(StationDetail data) {
                mErrorView.setVisibility(View.GONE);
                mScroll.setVisibility(View.VISIBLE);
                mLoad.setVisibility(View.GONE);
                // A null body still counts as success: the content area stays visible with the
                // layout's default text, and a toast reports the empty page.
                if (data != null) {
                    setPageUI(data);
                } else {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.detail_page_empty));
                }
            }

            @Override
            protected void onError() {
                // On failure the content is hidden and the error view with its retry button is
                // shown in its place.
                mErrorView.setVisibility(View.VISIBLE);
                mScroll.setVisibility(View.GONE);
                mLoad.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新界面上的数据装载
     *
     * @param data 请求到的数据
     */
    protected void setPageUI(StationDetail data) {
        // Each field is set only when present, so a missing value leaves the view's previous text
        // in place.
        if (data.getName() != null) {
            mRentName.setText(data.getName());
        }
        // Appending an empty string turns the count into text, so setText gets a CharSequence
        // rather than a number.
        mRentCount.setText(data.getRestNum() + "");
        if (data.getBusinessHours() != null) {
            StationDetail.BusinessHours businessHours = data.getBusinessHours();
            String beginTime = businessHours.startTime;
            String endTime = businessHours.endTime;
            // Shown as start-end, e.g. 08:00-20:00 when the hours hold those two strings.
            mRentTime.setText(beginTime + "-" + endTime);
        }
        if (data.getLocationName() != null) {
            mRentLocation.setText(data.getLocationName());
        }
        StationDetail.Location stationLocation = data.getLocation();
        if (stationLocation != null) {
            stationLat = stationLocation.lat;
            stationLan = stationLocation.lan;
            // Both points are passed longitude first, then latitude, and the view shows the
            // formatted result.
            double distance = LocationUtils.getDistance(selfLon, selfLat, Double.parseDouble(stationLan), Double.parseDouble(stationLat));
            mRentDistance.setText(LocationUtils.getFormatDistance(distance));
        }
        if (data.getPhone() != null) {
            detailPhone = data.getPhone();
            mRentPhone.setText(data.getPhone());
        }
        books = data.getRoadBooks();
        // Rows are rebuilt only when the list has entries; an empty or null list leaves any rows
        // from an earlier load in place.
        if (books != null && books.size() != 0) {
            addBookList();
        }
    }

    private void addBookList() {
        // Clearing first keeps each child index equal to its list index, which onActivityResult
        // relies on when it looks a row up by position.
        mRoadContainer.removeAllViews();
        for (int j = 0; j < books.size(); j++) {
            // Copied into a final local so the row's click listener can pass this index to the
            // detail screen.
            final int position = j;
            View view = UIUtils.inflate(R.layout.item_biu_detail_book);
            // 图片
            final ImageView img = (ImageView) view.findViewById(R.id.biu_detail_book_img);
            final ViewStub progress = (ViewStub) view.findViewById(R.id.biu_book_progress_iv);
            TextView title = (TextView) view.findViewById(R.id.biu_detail_book_title);
            TextView place = (TextView) view.findViewById(R.id.biu_detail_book_place);
            TextView distence = (TextView) view.findViewById(R.id.biu_detail_book_distence);
            distence.setTypeface(TypefaceManager.fromApplication().getDINAlternateBold());
            TextView sight = (TextView) view.findViewById(R.id.biu_detail_book_sight);
            sight.setTypeface(TypefaceManager.fromApplication().getDINAlternateBold());
            // 加入骑行按钮
            final Button joinRide = (Button) view.findViewById(R.id.biu_detail_book_join);
            // Each row spans the container's width at the height of the y162 dimension, with its
            // content held left and centred vertically.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.y162));
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
            mRoadContainer.addView(view);
            final RoadBooks roadBooks = books.get(j);
            distence.setText(roadBooks.mileage + " km");
            sight.setText(roadBooks.spotsCount);
            title.setText(roadBooks.name);
            List<String> bookList = MainActivity.roadBookList;
            // The initial button state comes from the id list held on MainActivity, which the add
            // and delete callbacks below keep in step with the server.
            boolean isContains = bookList.contains(roadBooks.id);
            joinRide.setSelected(isContains);
            joinRide.setText(isContains ? UIUtils.getString(R.string.biu_added_ride) : UIUtils.getString(R.string.biu_join_ride));
            joinRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat clicks, as reported by FastClickUtils, are ignored.
                    if (!FastClickUtils.isFastDoubleClick()) {
                        // The shared list, not the button's selected state, decides whether this
                        // click adds or removes the road book.
                        if (!MainActivity.isContainItem(roadBooks.id)) {
                            // 说明是需要添加的路书操作
                            joinRide.setClickable(false);
                            // The button was made unclickable so a second click cannot send
                            // another request; each callback makes it clickable again.
                            HttpHelper.addRoadBook(roadBooks.id, new HttpCallback<String>() {
                                @Override
                                protected void onSuccess(String data) {
                                    joinRide.setClickable(true);
                                    // Only the body "200" counts as added; any other body leaves
                                    // the button and the shared list unchanged and shows the
                                    // failure toast.
                                    if (TextUtils.equals(data, "200")) {
                                        joinRide.setText(UIUtils.getString(R.string.biu_added_ride));
                                        joinRide.setSelected(true);
                                        MainActivity.addRoadBookItem(roadBooks.id);
                                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_join_success));
                                    } else {
                                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_join_fail));
                                    }
                                }

                                @Override
                                protected void onError() {
                                    joinRide.setClickable(true);
                                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_join_fail));
                                }
                            });
                        } else {
                            // 取消收藏操作
                            joinRide.setClickable(false);
                            HttpHelper.deleteRoadBook(roadBooks.id, new HttpCallback<String>() {
                                @Override
                                protected void onSuccess(String data) {
                                    joinRide.setClickable(true);
                                    // Any successful response counts as deleted, unlike the add
                                    // path, which checks the body.
                                    MainActivity.deleteRoadBookItem(roadBooks.id);
                                    joinRide.setText(UIUtils.getString(R.string.biu_join_ride));
                                    joinRide.setSelected(false);
                                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_delete_success));
                                }

                                @Override
                                protected void onError() {
                                    joinRide.setClickable(true);
                                    ToastUtil.show(rootContext, UIUtils.getString(R.string.roadbook_delete_fail));
                                }
                            });
                        }
                    }
                }
            });
            // The route text is set only when both end points exist, e.g. "A-B" from their two
            // names.
            if (roadBooks.beginPoint != null && roadBooks.endPoint != null) {
                // 获取到两个点组织显示信息
                String startName = roadBooks.beginPoint.name;
                String endName = roadBooks.endPoint.name;
                place.setText(startName + "-" + endName);
            }
            // 添加详情页和加入骑行
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到路书详情页面
                    if (!TextUtils.isEmpty(roadBooks.id)) {
                        // 数据合理有效，直接跳转
                        Intent intent = new Intent(rootContext, RentBoutiqueRoadActivity.class);
                        // BookState passes the current join state to the detail screen;
                        // ItemPosition is the row index, which onActivityResult expects back under
                        // ReturnPosition.
                        intent.putExtra("RoadBookId", roadBooks.id);
                        intent.putExtra("RoadBookTitle", roadBooks.name);
                        intent.putExtra("BookState", joinRide.isSelected());
                        intent.putExtra("ItemPosition", position);
                        startActivityForResult(intent, BACK_REQUEST);
                    }
                }
            });
            // 请求图片
            progress.setVisibility(View.VISIBLE);
            // The progress view is shown before the request and hidden by both callbacks. RESULT
            // caches the decoded, transformed bitmap on disk, and the SimpleTarget sets it on the
            // ImageView by hand.
            Glide.with(this).load(roadBooks.routeSmallImgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // 加载失败隐藏进度
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            progress.setVisibility(View.GONE);
                            img.setImageBitmap(bitmap);
                        }

                    });
        }
    }

    /**
     * 从路书的详情页面返回过来置为原来的加入骑行的状况
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 must be set by the detail screen; other codes, such as the cancel result
        // of a plain back press, leave the row as it is.
        if (requestCode == BACK_REQUEST && resultCode == 200) {
            // The row index defaults to 0 and the state to false when an extra is missing.
            int position = data.getIntExtra("ReturnPosition", 0);
            boolean isContains = data.getBooleanExtra("ResurnResult", false);
            View detailView = mRoadContainer.getChildAt(position);
            Button joinRide = (Button) detailView.findViewById(R.id.biu_detail_book_join);
            joinRide.setSelected(isContains);
            joinRide.setText(isContains ? UIUtils.getString(R.string.biu_added_ride) : UIUtils.getString(R.string.biu_join_ride));
        }
    }

}
