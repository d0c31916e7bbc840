/*
 * Shows the detail page of one road book. It reads the id, title, added state and list position
 * from the launching Intent, fetches the detail over HTTP, and fills the header, route map,
 * description, mileage, spot count and one row per spot with a thumbnail strip. The state button
 * adds or removes the road book on the server. On a "200" reply it flips the button, sets a result
 * Intent under BACK_RESULT and updates MainActivity's static record. Tapping a thumbnail opens
 * RentRoadImageActivity with that spot's full-size image URLs. initData uses mState, so it needs
 * findViews to have bound the views first.
 */
package com.ralreren.app.bike.ui.rent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.HorizontalScrollViewAdapter;
import com.ralreren.app.bike.bean.RoadDetail;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.biu.BaseActivity;
import com.ralreren.app.bike.ui.view.MyHorizontalScrollView;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RentBoutiqueRoadActivity extends BaseActivity {
	
	private TextView mRoad;
	private TextView mDistence;
	private TextView mSight;
	private Button mState;
	private TextView mDesc;
	private ImageView mMap;
	private LinearLayout mSightContainer;
	private ViewStub mProgress;
	
	private ScrollView mScroll;
	private LinearLayout mErrorView;
	private Button mErrorButton;
	private ViewStub mLoadView;
	
	private String roadBookId;
	private String roadBookTitle;
	private int itemPosition;   //点击的Item的编号
	private boolean bookState;  //路书的添加状态
	/**
	 * Spots from the last load that had a non-empty list; makeSights builds its rows from this
	 * field.
	 */
	private List<RoadDetail.Spots> mSpots;
	
	/**
	 * Result code passed to setResult after a successful add or delete, so the caller can
	 * recognise a changed add state.
	 */
	public static final int BACK_RESULT = 200;
	@Override
	protected int setView() {
		return R.layout.activity_rent_boutique_road;
	}

	@Override
	protected void findViews(View rootView) {
		mRoad = (TextView) rootView.findViewById(R.id.rent_boutique_title);
		mState = (Button) rootView.findViewById(R.id.rent_boutique_state);
		mMap = (ImageView) rootView.findViewById(R.id.rent_boutique_map_bg);
		mProgress = (ViewStub) rootView.findViewById(R.id.rent_boutique_progress_iv);
		mDesc = (TextView) rootView.findViewById(R.id.rent_boutique_desc);
		mDistence = (TextView) rootView.findViewById(R.id.rent_boutique_total_distence);
		mSight = (TextView) rootView.findViewById(R.id.rent_boutique_total_sight);
		mSightContainer = (LinearLayout) rootView.findViewById(R.id.rent_boutique_sights_container);
		mScroll = (ScrollView) findViewById(R.id.rent_boutique_scroll);
		mErrorView = (LinearLayout) rootView.findViewById(R.id.base_error_ll);
		mErrorButton = (Button) rootView.findViewById(R.id.base_error_btn);
		mLoadView = (ViewStub) rootView.findViewById(R.id.rent_boutique_load_view);
	}

	@Override
	protected void setListeners() {
		// Both clicks arrive in setOnclick, which tells them apart by view id.
		mErrorButton.setOnClickListener(this);
		mState.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		roadBookId = intent.getStringExtra("RoadBookId");
		roadBookTitle = intent.getStringExtra("RoadBookTitle");
		// A missing BookState counts as not added, and a missing ItemPosition becomes 0.
		bookState = intent.getBooleanExtra("BookState", false);
		itemPosition = intent.getIntExtra("ItemPosition", 0);
		if(!TextUtils.isEmpty(roadBookTitle)) {
			setTitle(roadBookTitle);
		}
		// The button's selected flag is the only record of the add state; setOnclick reads it to
		// choose between add and delete.
		mState.setText(bookState ? UIUtils.getString(R.string.biu_added_ride) : UIUtils.getString(R.string.biu_join_ride));
		mState.setSelected(bookState);
		// With no id no request is made, and the page keeps its layout defaults apart from the
		// button.
		if(!TextUtils.isEmpty(roadBookId)) {
			loadData();
		}
	}
	
	private void loadData() {
		mLoadView.setVisibility(View.VISIBLE);
		HttpHelper.getRoadDetail(roadBookId, new HttpCallback<RoadDetail>() {

			@Override
			protected void onSuccess(RoadDetail data) {
				// The content is shown even when data is null; in that case only a toast explains
				// the blank page.
				mScroll.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
				mLoadView.setVisibility(View.GONE);
				if(data != null) {
					setPageUI(data);
				} else {
					ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.detail_page_empty));
				}
			}

			@Override
			protected void onError() {
				// INVISIBLE hides the scroll view but keeps its layout space. The retry button
				// hides the error view again and calls loadData.
				mErrorView.setVisibility(View.VISIBLE);
				mLoadView.setVisibility(View.GONE);
				mScroll.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	protected void setPageUI(RoadDetail data) {
//		1.头部和地图
		if(data.getBeginPoint() != null && data.getEndPoint() != null && !TextUtils.isEmpty(data.getBeginPoint().name)
				 && !TextUtils.isEmpty(data.getEndPoint().name)) {
			// Only set when both endpoints have names. For example, begin "A" and end "B" give the
			// rent_route text followed by "A—B".
			mRoad.setText(new StringBuilder(UIUtils.getString(R.string.rent_route)).append(data.getBeginPoint().name).append("—").append(data.getEndPoint().name).toString());
		}
		// The spinner is hidden on each of the three outcomes: load failed, bitmap ready, or no
		// URL.
		mProgress.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(data.getRouteImgUrl())) {
			Glide.with(this)
				 .load(data.getRouteImgUrl())
				 .asBitmap()
				 .diskCacheStrategy(DiskCacheStrategy.RESULT)
				 .into(new SimpleTarget<Bitmap>() {

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						mProgress.setVisibility(View.GONE);
						// A failed load falls back to a bundled default image.
						mMap.setImageResource(R.drawable.back_default);
					}

					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
						mProgress.setVisibility(View.GONE);
						mMap.setImageBitmap(bitmap);
					}
				});
		} else {
			mProgress.setVisibility(View.GONE);
		}
//		2.路书描述
		if(!TextUtils.isEmpty(data.getDesc())) {
			mDesc.setText(data.getDesc());
		}
		if(!TextUtils.isEmpty(data.getMileage())) {
			mDistence.setTypeface(TypefaceManager.fromApplication().getAvenirNextDemiBold());
			// A mileage of "12.5" is shown as "12.5 km".
			mDistence.setText(new StringBuilder().append(data.getMileage()).append(" km").toString());
		}
		mSight.setTypeface(TypefaceManager.fromApplication().getAvenirNextDemiBold());
		// The count comes from getSpotsCount, not from the size of the spots list, so the two can
		// differ.
		mSight.setText(new StringBuilder().append(data.getSpotsCount()).toString());
		// With no spots the method returns before makeSights, leaving mSpots and the container as
		// they were.
		if(data.getSpots() == null || data.getSpots().size() == 0) {
			return ;
		} else {
			mSpots = data.getSpots();
			makeSights();
		}
	}

	private void makeSights() {
		// Cleared first so that a reload after retry does not add the rows twice.
		mSightContainer.removeAllViews();
		for(int i = 0; i < mSpots.size(); i++) {
			View view = UIUtils.inflate(R.layout.item_rent_sight);
			TextView city = (TextView) view.findViewById(R.id.rent_boutique_item_city);
			TextView desc = (TextView) view.findViewById(R.id.rent_boutique_item_desc);
			MyHorizontalScrollView hsv = (MyHorizontalScrollView) view.findViewById(R.id.rent_boutique_item_hsv);
			// Kept final so the thumbnail click listener can pass the name on to the image page.
			final String spotsName = mSpots.get(i).name;
			if(!TextUtils.isEmpty(spotsName)) {
				city.setText(spotsName);
			}
			final String spotsDesc = mSpots.get(i).desc;
			if(!TextUtils.isEmpty(spotsDesc)) {
				desc.setText(spotsDesc);
			}
			List<RoadDetail.SpotImage> spotImages = mSpots.get(i).images;
			ArrayList<String> smallImages = new ArrayList<String>();
			// Small and big URLs are added at the same index, so a thumbnail's position also picks
			// its full-size image in bigImages.
			final ArrayList<String> bigImages = new ArrayList<String>();
			if(spotImages == null || spotImages.size() == 0) {
				// INVISIBLE rather than GONE keeps the row's height when a spot has no images.
				hsv.setVisibility(View.INVISIBLE);
			} else {
				for(int j = 0; j < spotImages.size(); j++) {
					smallImages.add(spotImages.get(j).smallUrl);
					bigImages.add(spotImages.get(j).bigUrl);
				}
				HorizontalScrollViewAdapter adapter = new HorizontalScrollViewAdapter(rootContext, smallImages);
				hsv.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
					
					@Override
					public void onClick(View view, int position) {
						Intent intent = new Intent(rootContext, RentRoadImageActivity.class);
						intent.putExtra("SpotsName", spotsName);
						intent.putExtra("SpotsDesc", spotsDesc);
						intent.putStringArrayListExtra("SpotsImg", bigImages);
						// The position reported by the strip is passed through unchanged, so the
						// image page opens on the tapped picture.
						intent.putExtra("ImagePosition", position);
						startActivity(intent);
					}
				});
				// The listener is set before initDatas hands the adapter to the strip.
				hsv.initDatas(adapter);
			}
			mSightContainer.addView(view);
		}
	}
	
	@Override
	protected void setOnclick(View v) {
		super.setOnclick(v);
		switch (v.getId()) {
		case R.id.base_error_btn:
			// loadData shows the loading stub again and sets the views once the callback returns.
			mErrorView.setVisibility(View.INVISIBLE);
			loadData();
			break;
		case R.id.rent_boutique_state:
			// Rapid repeat taps are ignored.
			if(!FastClickUtils.isFastDoubleClick()) {
				// Selected means the road book is already added, so this tap deletes it.
				boolean selected = mState.isSelected();
				if(selected) {
					// Blocks further taps while the request runs; every callback branch makes the
					// button clickable again.
					mState.setClickable(false);
					HttpHelper.deleteRoadBook(roadBookId, new HttpCallback<String>() {

						@Override
						protected void onSuccess(String data) {
							mState.setClickable(true);
							// Only the exact reply "200" counts as success. Any other reply leaves
							// the button unchanged and shows a failure toast.
							if(TextUtils.equals(data, "200")) {
								mState.setText(UIUtils.getString(R.string.biu_join_ride));
								mState.setSelected(false);
								Intent intent = new Intent();
								// The caller receives the new add state under "ResurnResult" and
								// the list position under "ReturnPosition".
								intent.putExtra("ResurnResult", false);
								intent.putExtra("ReturnPosition", itemPosition);
								setResult(BACK_RESULT, intent);
								// Also updates MainActivity's static record of added road books.
								MainActivity.deleteRoadBookItem(roadBookId);
								ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_delete_success));
							} else {
								mState.setClickable(true);
								ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_delete_fail));
							}
						}

						@Override
						protected void onError() {
							mState.setClickable(true);
							ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_delete_fail));
						}
					});
				} else {
					mState.setClickable(false);
					HttpHelper.addRoadBook(roadBookId, new HttpCallback<String>() {

						@Override
						protected void onSuccess(String data) {
							mState.setClickable(true);
							// Mirrors the delete path: the button turns to the added state and the
							// result carries true.
							if(TextUtils.equals(data, "200")) {
								mState.setText(UIUtils.getString(R.string.biu_added_ride));
								mState.setSelected(true);
								Intent intent = new Intent();
								intent.putExtra("ResurnResult", true);
								intent.putExtra("ReturnPosition", itemPosition);
								setResult(BACK_RESULT, intent);
								MainActivity.addRoadBookItem(roadBookId);
								ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_join_success));
							} else {
								ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_join_fail));
							}
						}

						@Override
						protected void onError() {
							mState.setClickable(true);
							ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.roadbook_join_fail));
						}
					});
				}
			}
			break;
		}
	}
	
}
