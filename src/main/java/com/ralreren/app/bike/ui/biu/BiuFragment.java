/*
 * Shows a paged, pull-to-refresh list of activities for one city, with a popup for switching
 * cities. Once the view is created it fetches the city list, makes the first city current, saves
 * it in AppData and requests page one of activities. Pulling down reloads page one and pulling up
 * asks for the next page. All activity requests share one response handler, and mRequestState
 * tells it whether to replace or append rows. The city popup refetches the city list and blurs the
 * list behind it while open. Picking a city either resets paging for a new city or refreshes the
 * current one, and tapping a row opens that activity's detail screen.
 */
package com.ralreren.app.bike.ui.biu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.BiuAdapter;
import com.ralreren.app.bike.adapter.CityAdapter;
import com.ralreren.app.bike.bean.BiuActivity;
import com.ralreren.app.bike.bean.City;
import com.ralreren.app.bike.blur.BlurAsyncTask;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint({ "RtlHardcoded", "NewApi" })
public class BiuFragment extends HostFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	// These are the values of mRequestState, which the success handler of loadBiuData switches on
	// to decide how returned rows merge into the adapter.
	public static final int FIRSTLOAD = 1;
	public static final int PULLDOWNLOAD = 2;
	public static final int PULLUPLOAD = 3;
	private View mRoot;
	private PullToRefreshListView mPullToRefresh;
	private BiuAdapter mBiuAdapter;
	private ImageButton mCityButton;
	private RelativeLayout mTitleBar;
	private PopupWindow mPop;
	private TextView mCityText, mBiuText;
	private LinearLayout mErrorView;
	private Button mErrorButton;
	private ViewStub mLoading;
	private TextView mNoData;
	private View mPullToRefreshBg;
	private CityAdapter mCityAdapter = new CityAdapter();
	private ListView mListView_city;
	// Page size sent with every activity request. The page counter starts at 1, grows by one on
	// each pull-up, and goes back to 1 on a refresh or a city change.
	private static final int rows = 10;
	private int page = 1;
	private String cityId;
	// This is read when a response arrives, not when the request is sent, so each caller sets it
	// just before calling loadBiuData.
	private int mRequestState = FIRSTLOAD;
	// Blur task started by showPop; the popup's dismiss listener cancels it and clears this field.
	private AsyncTask<Void, Void, Void> asyncTask;
	private Rect frameRect;
	private City mCity;
	private View mPopView;
	// True from showPop until the popup is dismissed. It blocks a second popup, and it stops a
	// fade-out that ends after a reopen from hiding the blurred background.
	private boolean isPopShow = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept across view recreation, but the view lookups still run each
		// time and a new empty BiuAdapter replaces the old one.
		if (mRoot == null) {
			mRoot = inflater.inflate(R.layout.fragment_biu, container, false);
		}
		// 获取控件
		mPullToRefresh = (PullToRefreshListView) mRoot.findViewById(R.id.biu_list_rflv);
		mCityButton = (ImageButton) mRoot.findViewById(R.id.biu_city_ibtn);
		mBiuText = (TextView) mRoot.findViewById(R.id.biu_biu_tv);
		mTitleBar = (RelativeLayout) mRoot.findViewById(R.id.biu_title_rl);
		mCityText = (TextView) mRoot.findViewById(R.id.biu_city_tv);
		mErrorView = (LinearLayout) mRoot.findViewById(R.id.base_error_ll);
		mErrorButton = (Button) mRoot.findViewById(R.id.base_error_btn);
		mLoading = (ViewStub) mRoot.findViewById(R.id.biu_load_view);
		mNoData = (TextView) mRoot.findViewById(R.id.no_data_biu);
		mPullToRefreshBg = mRoot.findViewById(R.id.biu_bg);
		mBiuAdapter = new BiuAdapter();
		return mRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 适配器设置
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		initPullToRefresh();
		mPullToRefresh.setAdapter(mBiuAdapter);
		// Stays hidden until an activity request succeeds.
		mPullToRefresh.setVisibility(View.INVISIBLE);
		// 监听设置
		mPullToRefresh.setOnRefreshListener(this);
		mCityButton.setOnClickListener(this);
		mPullToRefresh.setOnItemClickListener(this);
		mErrorButton.setOnClickListener(this);
		mNoData.setText(UIUtils.getString(R.string.no_data));
		mBiuText.setTypeface(TypefaceManager.fromApplication().getAvenirNextBold());
		// The span covers indices 0 to 3, so all three characters of the label are italic.
		SpannableString msp = new SpannableString("BiU");
		msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBiuText.setText(msp);
		// 加载市信息
		loadCityData();
	}
	
	private void initPullToRefresh() {
		// The flags (true, false) select the header labels shown while pulling down; (false, true)
		// selects the footer labels shown while pulling up.
		ILoadingLayout startLabels = mPullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_down_update));
		startLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_updating));
		startLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_update));
		
		ILoadingLayout endLabels = mPullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_up_load));
		endLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_loading));
		endLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_load));
	}

	/*
	 * 加载城市信息
	 */
	private void loadCityData() {
		// The loading view is shown only when the list is empty, so rows already on screen are not
		// covered. A null adapter list skips it.
		if (mBiuAdapter.getData() != null && mBiuAdapter.getData().size() == 0) {
			mLoading.setVisibility(View.VISIBLE);
		}
		HttpHelper.getBiuCity(new HttpCallback<List<City>>() {

			@Override
			protected void onSuccess(List<City> data) {
				mLoading.setVisibility(View.GONE);
				mErrorView.setVisibility(View.INVISIBLE);
				if(data == null || data.size() == 0) {
					ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.biu_city_empty));
					return ;
				}
				mCityAdapter.clear();
				mCityAdapter.addData(data);
				City city = new City();
				// The first returned city becomes current. A copy holding only its id and name
				// goes to AppData, which city picks and row taps read later.
				mCity = data.get(0);
				city.setId(mCity.getId());
				city.setName(mCity.getName());
				mCityText.setText(mCity.getName());
				AppData.setBiuCity(city);
				cityId = mCity.getId();
				// Uses the current page and mRequestState, which on a first load are still 1 and
				// FIRSTLOAD.
				loadBiuData();
			}
			@Override
			protected void onError() {
				mLoading.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				mPullToRefresh.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/*
	 * 请求Biu活动信息
	 */
	private void loadBiuData() {
		mNoData.setVisibility(View.INVISIBLE);
		HttpHelper.getBiuActvity(cityId, rows, page, new HttpCallback<BiuActivity>() {

			@Override
			protected void onSuccess(BiuActivity data) {
				mPullToRefresh.setVisibility(View.VISIBLE);
				// With an empty adapter an empty page shows the no-data text. Otherwise it means
				// the end of the list, and a pull-up undoes its page++. For example, a pull-up
				// moves page from 3 to 4, the empty reply puts it back to 3, and the next pull-up
				// asks for page 4 again.
				if(data.rows == null || data.rows.size() == 0) {
					if(mBiuAdapter.getData().size() == 0) {
						mNoData.setVisibility(View.VISIBLE);
					} else {
						if (mRequestState == PULLUPLOAD) {
							page--;
						}
						ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.biu_nomore_date));
					}
				} else {
					// FIRSTLOAD and PULLDOWNLOAD both replace the rows, with pull-down clearing
					// first; PULLUPLOAD appends them at the end.
					switch (mRequestState) {
					case FIRSTLOAD:
						mBiuAdapter.setData(data.rows);
						break;
					case PULLDOWNLOAD:
						mBiuAdapter.clear();
						mBiuAdapter.setData(data.rows);
						break;
					case PULLUPLOAD:
						mBiuAdapter.addFooterData(data.rows);
						break;
					}
					mBiuAdapter.notifyDataSetChanged();
				}
				// Reached on every success path, empty results included, so the pull indicator
				// always closes.
				mPullToRefresh.onRefreshComplete();
			}

			@Override
			protected void onError() {
				mPullToRefresh.onRefreshComplete();
				mErrorView.setVisibility(View.VISIBLE);
				mPullToRefresh.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biu_city_ibtn:
			// Rapid repeat taps are ignored, and so is any tap while a popup is already open.
			if(FastClickUtils.isFastDoubleClick() || isPopShow) {
				return ;
			}
			showPop();
			mErrorView.setVisibility(View.INVISIBLE);
			// The city list is refetched each time the popup opens. Until the reply arrives, the
			// popup shows what mCityAdapter already holds.
			reLoadCityData();
			mListView_city = (ListView) mPopView.findViewById(R.id.biu_city_lv);
			if (mCityAdapter != null) 
				mListView_city.setAdapter(mCityAdapter);
			mListView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A different city resets page to 1 with FIRSTLOAD, clears the rows, and
					// switches cityId and AppData. The same city with rows showing refreshes page
					// 1 as a pull-down, and the same city with no rows retries as a first load. If
					// AppData holds no city, no request is made and the popup just closes.
					City clickCity = (City) mCityAdapter.getItem(position);
					mCityText.setText(clickCity.getName());
					City biuCity = AppData.getBiuCity();
					if(biuCity != null){
						if (!TextUtils.equals(biuCity.getId(), clickCity.getId())) {
							mRequestState = FIRSTLOAD;
							page = 1;
							AppData.setBiuCity(clickCity);
							mBiuAdapter.clear();
							cityId = clickCity.getId();
						} else if (mBiuAdapter.getData().size() != 0) {
							page = 1;
							mRequestState = PULLDOWNLOAD;
						} else {
							mRequestState = FIRSTLOAD;
						}
						loadBiuData();
					}
					mPop.dismiss();
				}
			});
			break;
		case R.id.base_error_btn:
			mErrorView.setVisibility(View.INVISIBLE);
			loadCityData();
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void showPop() {
		isPopShow = true;
		if (mPopView == null) {
			mPopView = UIUtils.inflate(R.layout.dialog_biu_city);
		}
		// A new PopupWindow is built on each open, while its content view is inflated once and
		// reused.
		mPop = new PopupWindow(mPopView, UIUtils.getDimens(R.dimen.x225), UIUtils.getDimens(R.dimen.y350));
		mPop.setAnimationStyle(R.style.popwin_anim_style);
		asyncTask = new BlurAsyncTask(mPullToRefresh, mPullToRefreshBg, UIUtils.getContext()).execute();
		mPop.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.pop_bg));
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		if(frameRect == null){
			frameRect = new Rect();
		}
		// The top of the visible display frame is used as the status bar height, so the popup
		// opens at the window's right edge with its top just below the title bar.
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);
		int statusBarHeight = frameRect.top;
		mPop.showAtLocation(mRoot, Gravity.RIGHT | Gravity.TOP, 0, mTitleBar.getHeight() + statusBarHeight);

		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				isPopShow = false;
				// Stops a blur that is still running and drops the reference, so the next showPop
				// starts a fresh task.
				if (asyncTask != null && !asyncTask.isCancelled()) {
					asyncTask.cancel(true);
					asyncTask = null;
				}
				// On API 12 and above the background fades from opaque to clear over 300 ms before
				// being hidden; on older versions it is hidden at once.
				if (Build.VERSION.SDK_INT >= 12) {
					mPullToRefreshBg.setAlpha(1);
					mPullToRefreshBg.animate().alpha(0).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The listener is cleared so that later animations on this view do not
							// run this hide again.
							mPullToRefreshBg.animate().setListener(null);
							// If the popup was reopened during the fade, the background is left
							// visible for the new popup's blur.
							if (!isPopShow) {
								mPullToRefreshBg.setVisibility(View.GONE);
							}
						}
					}).start();
				} else {
					mPullToRefreshBg.setVisibility(View.GONE);
				}
			}
		});
	}
	/*
	 * listview的Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), BiuDetailActivity.class);
		// The list position counts one leading row before the adapter's items, so position 1 maps
		// to adapter item 0.
		BiuActivity.Activities activity = (BiuActivity.Activities) mBiuAdapter.getItem(position - 1);
		String actId = activity.activityId;
		// The city id comes from AppData, not the local field, so it is the last city saved there;
		// the detail screen reads the ActId, CityId and Video extras.
		String cityId = AppData.getBiuCity().getId();
		intent.putExtra("ActId", actId);
		intent.putExtra("CityId", cityId);
		intent.putExtra("Video", true);
		getActivity().startActivity(intent);
	}
	
	// 下拉刷新功能
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetWorkUtil.isConnected(UIUtils.getContext())) {
			// With rows loaded this is a page-1 refresh. With none it retries as a first load, and
			// page is left unchanged.
			if (mBiuAdapter.getData().size() != 0) {
				page = 1;
				mRequestState = PULLDOWNLOAD;
			} else {
				mRequestState = FIRSTLOAD;
			}
			loadBiuData();
		} else {
			ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
			// Offline: a toast is shown and the pull indicator closes after a delay.
			cancleRefresh();
		}
	}
	// 上拉加载更多功能
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetWorkUtil.isConnected(UIUtils.getContext())) {
			List<BiuActivity.Activities> data = mBiuAdapter.getData();
			// A pull-up on an empty list makes no request; it shows the no-data text and closes
			// the indicator.
			if (data.size() != 0) {
				page++;
				mRequestState = PULLUPLOAD;
				loadBiuData();
			} else {
				mNoData.setVisibility(View.VISIBLE);
				mPullToRefresh.onRefreshComplete();
			}
		} else {
			ToastUtil.show(UIUtils.getContext(), getResources().getString(R.string.no_network));
			cancleRefresh();
		}
	}
	
	// Closes the pull indicator one second later, posted to the list view; it does nothing if the
	// view was never created.
	public void cancleRefresh() {
		if(mPullToRefresh != null){
			mPullToRefresh.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPullToRefresh.onRefreshComplete();
				}
			}, 1000);
		}
		
	}

	/*
	 * 加载城市信息
	 */
	private void reLoadCityData() {
		// Like loadCityData, but it only refills the city adapter, leaving the current city,
		// cityId and activity list untouched.
		if (mBiuAdapter.getData() != null && mBiuAdapter.getData().size() == 0) {
			mLoading.setVisibility(View.VISIBLE);
		}
		HttpHelper.getBiuCity(new HttpCallback<List<City>>() {

			@Override
			protected void onSuccess(List<City> data) {
				mLoading.setVisibility(View.GONE);
				mErrorView.setVisibility(View.INVISIBLE);
				if(data == null || data.size( )==0){
					ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.biu_city_empty));
					return ;
				}
				mCityAdapter.clear();
				mCityAdapter.addData(data);
			}
			@Override
			protected void onError() {
				mLoading.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				mPullToRefresh.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics timing for the page name, and onPause ends it with the same name.
		MobclickAgent.onPageStart("BiuPage");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BiuPage");
	}
}
