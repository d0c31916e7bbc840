/*
 * Shows the detail page of one ride activity. It fetches the detail through HttpHelper and fills
 * in a header video, a list of road books that can be added to or removed from the user's rides, a
 * plan of up to five days with a map and time line for each, and a grid of costs. Playback of the
 * header video is driven by a Timer that posts messages to a handler holding a weak reference, and
 * that handler moves the time text and the seek bar. A control bar hides itself after a delay, and
 * switching orientation gives a full-screen mode. On pause a background thread captures the
 * current frame, and onResume uses that frame as the video view's background until playback
 * resumes.
 */
package com.ralreren.app.bike.ui.biu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.BiuDetailCostAdapter;
import com.ralreren.app.bike.bean.BiuActivityDetail;
import com.ralreren.app.bike.bean.Cost;
import com.ralreren.app.bike.bean.RoadBooks;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.rent.RentBoutiqueRoadActivity;
import com.ralreren.app.bike.ui.view.FullScreenVideoView;
import com.ralreren.app.bike.ui.view.GridViewForScrollView;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.NumberFormatUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets its lifecycle hooks (setView, setTitle, findViews, setListeners, initData, setOnclick) from
 * BaseActivity, and is also the item click listener of the cost grid.
 */
@SuppressLint({ "HandlerLeak", "RtlHardcoded", "NewApi" })
public class BiuDetailActivity extends BaseActivity implements OnItemClickListener {
    
    // Delay in milliseconds before hideRunnable slides the control bar away. It is rescheduled
    // after each seek-bar release and each resume.
    private static final int HIDE_TIME = 5000;
    // Request code used when opening a road book's detail page. onActivityResult only reacts to
    // this code.
    private static final int BACK_REQUEST=100;

    private ScrollView mScroll;
    private Button mOrderButton;
    private TextView mActivityTitle, mStartTime, mEndTime, mVideoTitle, mTotalCost;
    private View line1, line2, line3, line4, mPlanLine;//划线
    private LinearLayout mRoadContainer, mPlanItems, mBottomState;//线路容器 ，每天行程列表容器
    private ImageView day1, day2, day3, day4, day5, mDailyMap;//具体每日图片,每日行程图片
    private GridViewForScrollView mCosts;//信息栏
    private SeekBar mSeekBar;//主控制
    private ImageButton mPlayButton, mMagnify, mVideoBack, mShrink;//播放，全屏，上方btn，下方btn
    private ProgressBar mLoading;
    private LinearLayout ll_video;//待播放底页
    private RelativeLayout mOrderRead, view_video_bottom, view_video_top, mReserve;//阅读框，视频,上方，预定按钮

    private FullScreenVideoView mVideoView;//自定义全屏视频
    private LinearLayout mErrorView;
    private Button mErrorButton;
    private ViewStub mLoadView;
    private ViewStub map_progress;
    // Filled in initData in fixed order, so days index i is day i+1 and lines index i is the dash
    // between day i+1 and day i+2. This is why addDailyPlan accepts at most five days.
    private List<ImageView> days = new ArrayList<>();
    private List<View> lines = new ArrayList<>();

    private String totalCost, mCityName, cityId, mTitle, actId;
    // Only set when the server sends a non-empty list, so BiuCommitActivity may receive null here.
    private ArrayList<String> mInvalidDay;
    private String mAvaBeginDay, mAvaEndDay, mBookNotice;
    // mJourneyDay stays 0 unless the journey has between one and five entries.
    private int mPredetermineDay, mJourneyDay;
    
    // shouldPlay decides whether onPrepared starts playback, and onRestart clears it. isPortrait
    // follows the orientation last requested through switchScreen. playOrResume stays true until
    // playVideo first runs, and after that the play button resumes the loaded video instead of
    // loading it again.
    private boolean shouldPlay, isPortrait = true, playOrResume = true;
    private BiuDetailCostAdapter gvAdapter;
    // currentSave is the playback position in milliseconds saved in onPause, and onResume seeks to
    // it and the frame capture uses it. width and height are refreshed from the display on each
    // configuration change.
    private int playTime, currentSave, width, height;

    // Both are created lazily in onPrepared and set back to null by cancelTimer.
    private Timer mTimer;
    private TimerTask mTimerTask;

    private String mVideoPath = "";
    // Volatile because VideoBgThread writes it on its own thread while onResume reads and clears
    // it on the main thread.
    private volatile Bitmap currentVideoBitmap;
    private VideoBgThread videoBgThread;
    
    // Built while the activity is constructed, so it runs on the main looper. Timer ticks and the
    // delayed hideRunnable all pass through it and reach the views on the UI thread.
    private final MyHandler mHandler = new MyHandler(this);

    // While the thumb is dragged the pending auto-hide is cancelled, and it is scheduled again on
    // release. The bar therefore never disappears under the user's finger.
    private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek. The handler's own setProgress calls arrive with
            // fromUser false, so they do not seek back into the video.
            if (fromUser) {
                // Progress is a percentage of the duration. For example, progress 25 of a 200000
                // ms video seeks to 50000 ms.
                int time = (mVideoView.getDuration() * progress) / 100;
                mVideoView.seekTo(time);
            }
        }
    };
    
    // Runs showOrHide. It is only posted while the bar is visible, so in practice it hides the
    // bar.
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };
    
    // Lifting a finger on a playing video pauses it, shows the play button and makes sure the
    // control bar is showing. Returning true consumes every touch event on the video view.
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mHandler.removeCallbacks(hideRunnable);
                        mPlayButton.setVisibility(View.VISIBLE);
                        // The bar is made visible here without a hide being scheduled, because
                        // showOrHide only schedules one while the video is playing.
                        if (mBottomState.getVisibility() == View.INVISIBLE) {
                            showOrHide();
                        }
                    }
                    break;
                default:
                    break;
                }
                return true;
        }
    };
    
    @Override
    protected int setView() {
        return R.layout.activity_biu_detail;
    }
    
    @Override
    protected int setTitle() {
        return R.string.detail_title;
    }
    
    @Override
    protected void findViews(View view) {
        // ViewStubs are inflated the first time they are made visible. The loading view and both
        // progress stubs are shown and hidden that way.
        mLoadView = (ViewStub) view.findViewById(R.id.biu_detail_load_view);
        mErrorView = (LinearLayout) view.findViewById(R.id.base_error_ll);
        mErrorButton = (Button) view.findViewById(R.id.base_error_btn);
        mScroll = (ScrollView) view.findViewById(R.id.biu_detail_scroll);
        mPlanItems = (LinearLayout) view.findViewById(R.id.biu_detail_plan_items);
        mCosts = (GridViewForScrollView) view.findViewById(R.id.biu_detail_cost_gv);
        mOrderButton = (Button) view.findViewById(R.id.biu_detail_reserve_now_ibtn);
        mOrderRead = (RelativeLayout) view.findViewById(R.id.biu_detail_read_info);
        mActivityTitle = (TextView) view.findViewById(R.id.biu_detail_video_title);
        mTotalCost = (TextView) view.findViewById(R.id.biu_detail_money_tv);
        mRoadContainer = (LinearLayout) view.findViewById(R.id.biu_detail_path_ll);
        mDailyMap = (ImageView) view.findViewById(R.id.biu_detail_map_bg);
        mPlanLine = (View) view.findViewById(R.id.biu_detail_plan_line);
        map_progress = (ViewStub) view.findViewById(R.id.biu_map_progress_iv);
        day1 = (ImageView) view.findViewById(R.id.biu_detail_day1);
        day2 = (ImageView) view.findViewById(R.id.biu_detail_day2);
        day3 = (ImageView) view.findViewById(R.id.biu_detail_day3);
        day4 = (ImageView) view.findViewById(R.id.biu_detail_day4);
        day5 = (ImageView) view.findViewById(R.id.biu_detail_day5);
        line1 = view.findViewById(R.id.biu_detail_dash_line1);
        line2 = view.findViewById(R.id.biu_detail_dash_line2);
        line3 = view.findViewById(R.id.biu_detail_dash_line3);
        line4 = view.findViewById(R.id.biu_detail_dash_line4);
        mVideoView = (FullScreenVideoView) view.findViewById(R.id.biu_detail_video_vv);
        view_video_bottom = (RelativeLayout) view.findViewById(R.id.biu_detail_video);
        ll_video = (LinearLayout) view.findViewById(R.id.biu_detail_sv);
        mStartTime = (TextView) view.findViewById(R.id.biu_detail_video_start);
        mEndTime = (TextView) view.findViewById(R.id.biu_detail_video_end);
        mSeekBar = (SeekBar) view.findViewById(R.id.biu_detail_video_progress);
        mPlayButton = (ImageButton) view.findViewById(R.id.biu_detail_video_ibtn);
        mBottomState = (LinearLayout) view.findViewById(R.id.biu_detail_video_rl);
        mLoading = (ProgressBar) view.findViewById(R.id.biu_detail_video_loading);
        mMagnify = (ImageButton) view.findViewById(R.id.biu_detail_video_magnify);//全屏模式切换按钮
        view_video_top = (RelativeLayout) view.findViewById(R.id.biu_detail_video_rl_top);//全屏模式上方拦
        mVideoBack = (ImageButton) view.findViewById(R.id.biu_detail_video_back);//全屏模式上方返回按钮
        mVideoTitle = (TextView) view.findViewById(R.id.biu_detail_play_title);
        mShrink = (ImageButton) view.findViewById(R.id.biu_detail_video_shrink);
        mReserve = (RelativeLayout) view.findViewById(R.id.biu_detail_reserve);
    }

    @Override
    protected void setListeners() {
        // The activity itself is registered for these clicks, and setOnclick tells them apart by
        // view id.
        mErrorButton.setOnClickListener(this);
        mVideoBack.setOnClickListener(this);
        mShrink.setOnClickListener(this);
        mOrderRead.setOnClickListener(this);
        mOrderButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mMagnify.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }
    
    @Override
    protected void initData() {
        // The order of these adds defines which day image and dash line each index means.
        days.add(day1);
        days.add(day2);
        days.add(day3);
        days.add(day4);
        days.add(day5);
        lines.add(line1);
        lines.add(line2);
        lines.add(line3);
        lines.add(line4);
        // The adapter exists before the data arrives. setPageUI fills it and only then attaches it
        // to the grid.
        gvAdapter = new BiuDetailCostAdapter();//信息栏适配

        Intent intent = getIntent();
        actId = intent.getStringExtra("ActId");//活动id
        cityId = intent.getStringExtra("CityId");//城市id
        // Autoplay is off unless the caller asks for it, and even then setPageUI only plays on
        // network state 1.
        shouldPlay = intent.getBooleanExtra("Video", false);//是否自动播放
        String fromPage = intent.getStringExtra("FromPage");//来自于哪个页面
        // Pages opened from an order hide the reserve bar, so the user cannot book again from
        // here.
        if (TextUtils.equals(fromPage, "order")) {
            mReserve.setVisibility(View.GONE);//隐藏预定按钮
        }
        loadBiuDetailData(actId, cityId);
    }
    
    @Override
    protected void setOnclick(View v) {
        // The base handling runs first, and then this switch deals with the page's own buttons.
        super.setOnclick(v);
        switch (v.getId()) {
        case R.id.biu_detail_video_ibtn:
            // True only before any video was loaded. The first tap loads and starts playback
            // through playVideo, which sets the flag to false.
            if (playOrResume) {
                // 只有第一次播放才需要load
                shouldPlay = true;
                mPlayButton.setVisibility(View.INVISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                playVideo();
            } else {
                // 切换回来完成background视图
                mVideoView.setBackground(null);
                mVideoView.start();
                mBottomState.setVisibility(View.VISIBLE);
                // Shows the bar on resume and lets it hide itself after HIDE_TIME.
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
                mPlayButton.setVisibility(View.INVISIBLE);
            }
            break;
        case R.id.biu_detail_video_back:
        case R.id.biu_detail_video_shrink:
        case R.id.biu_detail_video_magnify:
            // The back, shrink and magnify buttons all toggle. In portrait, switchScreen(true)
            // asks for landscape and the flag becomes false, and the next tap asks for portrait
            // again.
            switchScreen(isPortrait);
            isPortrait = isPortrait ? false : true;
            break;
        case R.id.biu_detail_read_info:
            // The notice page is opened only when the detail supplied a non-empty notice.
            if (!TextUtils.isEmpty(mBookNotice)) {
                Intent intent = new Intent(UIUtils.getContext(), BiuOrderInfoActivity.class);
                intent.putExtra("bookNotice", mBookNotice);
                startActivity(intent);
            }
            break;
        case R.id.biu_detail_reserve_now_ibtn:
            // Hands the booking page every value setPageUI collected. Fields the detail did not
            // supply arrive as null or 0.
            Intent intent = new Intent(UIUtils.getContext(), BiuCommitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activityTitle", mTitle);
            intent.putExtra("totalCost", totalCost);
            intent.putExtra("actId", actId);
            intent.putExtra("cityId", cityId);
            intent.putStringArrayListExtra("invalidDay", mInvalidDay);
            intent.putExtra("avaBeginDay", mAvaBeginDay);
            intent.putExtra("avaEndDay", mAvaEndDay);
            intent.putExtra("predetermineDay", mPredetermineDay);
            intent.putExtra("cityName", mCityName);
            intent.putExtra("journeyDay", mJourneyDay);
            startActivity(intent);
            break;
        case R.id.base_error_btn://错误重试按钮
            // Hides the error view and repeats the same request with the ids read in initData.
            mErrorView.setVisibility(View.GONE);
            loadBiuDetailData(actId, cityId);
            break;
        }
    }
    
    // The parameters shadow the fields with the same names. A success shows the scroll view and
    // hides the error and loading views. A null body shows a toast and makes the order button
    // unclickable. A failure shows only the error view.
    private void loadBiuDetailData(String actId, String cityId) {
        // 加载中页面
        mLoadView.setVisibility(View.VISIBLE);
        HttpHelper.getBiuActivityDetail(cityId, actId, new HttpCallback<BiuActivityDetail>() {
            
            @Override
            protected void onSuccess(BiuActivityDetail data) {
                mScroll.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mLoadView.setVisibility(View.GONE);
                if (null != data) {
                    setPageUI(data);
                } else {
                    ToastUtil.show(UIUtils.getContext(),
                        UIUtils.getString(R.string.detail_page_empty));
                    mOrderButton.setClickable(false);
                }
            }

            @Override
            protected void onError() {
                mLoadView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mScroll.setVisibility(View.GONE);
            }
        });
    }
    
    protected void setPageUI(BiuActivityDetail data) {
        // Each field is only overwritten when the server sent it, so a value from an earlier load
        // is kept after a retry that omits it.
        if (data.getBookNotice() != null) {
            mBookNotice = data.getBookNotice();
        }
        if (data.getInvalidDay() != null && data.getInvalidDay().size() != 0) {
            mInvalidDay = data.getInvalidDay();//不可用预定时间
        }
        if (data.getAvaBeginDay() != null) {
            mAvaBeginDay = data.getAvaBeginDay();
        }
        if (data.getAvaEndDay() != null) {
            mAvaEndDay = data.getAvaEndDay();
        }
        mPredetermineDay = data.getPredetermineDay();
        if (data.getTopVideo() != null) {
            // The path is stored whatever the network state, so the play button can still load it
            // later.
            mVideoPath = data.getTopVideo();
            // 判断网络
            int state = NetWorkUtil.getNetworkState(UIUtils.getContext());
            // Only state 1 may start playback automatically. State 2 and every other state only
            // show their notice.
            if (state == 2) {
                ToastUtil.show(UIUtils.getContext(),
                    UIUtils.getString(R.string.current_network_3g));
            } else if (state == 1) {
                if (shouldPlay) {
                    // playVideo only sets up the player. Playback starts later in onPrepared,
                    // which hides the spinner shown here.
                    playVideo();
                    mPlayButton.setVisibility(View.INVISIBLE);
                    mLoading.setVisibility(View.VISIBLE);
                }
                ToastUtil.show(UIUtils.getContext(),
                    UIUtils.getString(R.string.current_network_wifi));
            } else {
                ToastUtil.show(UIUtils.getContext(),
                    UIUtils.getString(R.string.current_network_none));
            }
        }
        if (data.getName() != null) {
            mTitle = data.getName();
            mActivityTitle.setText(mTitle);
            // The same name titles both the page header and the full-screen top bar.
            mVideoTitle.setText(data.getName());
        }
        if (data.getTotalCosts() != null) {
            totalCost = data.getTotalCosts();
            mTotalCost.setText(NumberFormatUtils.moneyFormat(totalCost));
            mTotalCost.setTypeface(TypefaceManager.fromApplication().getAvenirNextBold());
        }
        if (data.getCityName() != null) {
            mCityName = data.getCityName();
        }

        if (data.getRoadBooks() != null && data.getRoadBooks().size() != 0) {
            addBookList(data.getRoadBooks());
        }
        // Journeys with more than five days are skipped entirely, since only five day images and
        // four dash lines exist.
        if (data.getJourney() != null && data.getJourney().size() != 0 && data.getJourney().size() <= 5) {
            mJourneyDay = data.getJourney().size();//几日游
            addDailyPlan(data.getJourney());
        }

        BiuActivityDetail.CostsDetail costDetail = data.getCostsDetail();
        if (costDetail != null) {
            // The activity is passed to the adapter along with the costs, and taps on the grid go
            // to onItemClick.
            gvAdapter.setData(costDetail, this);
            mCosts.setAdapter(gvAdapter);
            mCosts.setOnItemClickListener(this);
        }
    }
    
    // Registers the prepare, error, completion and touch listeners on the video view. Only the
    // prepare listener starts playback, and only while shouldPlay is true.
    @SuppressLint("ClickableViewAccessibility")
    private void playVideo() {
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.requestFocus();
        playOrResume = false;
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // When shouldPlay has been cleared, for example by onRestart, a finished prepare
                // leaves the play button visible and does not start.
                if (shouldPlay) {
                    mLoading.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.INVISIBLE);
                    mVideoView.start();
                    if (playTime != 0) {
                        mVideoView.seekTo(playTime);
                    }
                    mHandler.removeCallbacks(hideRunnable);
                    // The control bar starts hidden once playback begins, and any pending hide is
                    // dropped first.
                    mBottomState.setVisibility(View.INVISIBLE);
                    mEndTime.setText(TimeUtils.parseTime(mVideoView.getDuration()));
                    // The timer is reused when it already exists. Each one-second tick posts
                    // message 1, so the time text and seek bar update on the main thread.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    }
                    if (mTimerTask == null) {
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(1);
                            }
                        };
                    }
                    if (mTimer != null && mTimerTask != null) {
                        mTimer.schedule(mTimerTask, 0, 1000);
                    }
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only the loading spinner is cleared. Returning false leaves the error to the
                // video view's default handling.
                mLoading.setVisibility(View.GONE);
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the position display. Setting the bar to INVISIBLE before showOrHide
                // makes it slide back in, and because nothing is playing it stays on screen.
                mPlayButton.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mStartTime.setText("00:00");
                mSeekBar.setProgress(0);
                mBottomState.setVisibility(View.INVISIBLE);
                showOrHide();
            }
        });
        // 点击停止播放
        mVideoView.setOnTouchListener(mTouchListener);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the stopped state does not autoplay. The play button is offered
        // instead, and the next tap resumes through the playOrResume path.
        shouldPlay = false;
        mPlayButton.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }
    
    @SuppressLint("RtlHardcoded")
    public void addBookList(List<RoadBooks> bookIdList) {
        mPlanItems.removeAllViews();//清空每日行程图
        for (int i = 0; i < bookIdList.size(); i++) {
            // Captured so the detail page can report back which row changed, and onActivityResult
            // uses it as the child index.
            final int position = i;
            View viewBook = UIUtils.inflate(R.layout.item_biu_detail_book);
            TextView title = (TextView) viewBook.findViewById(R.id.biu_detail_book_title);
            TextView place = (TextView) viewBook.findViewById(R.id.biu_detail_book_place);
            TextView distence = (TextView) viewBook.findViewById(R.id.biu_detail_book_distence);
            distence.setTypeface(TypefaceManager.fromApplication().getDINAlternateBold());
            TextView sight = (TextView) viewBook.findViewById(R.id.biu_detail_book_sight);
            sight.setTypeface(TypefaceManager.fromApplication().getDINAlternateBold());
            final Button joinRide = (Button) viewBook.findViewById(R.id.biu_detail_book_join);

            // Each row has a fixed height taken from the y162 dimension and fills the container's
            // width.
            LinearLayout.LayoutParams bookLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.getResources().getDimensionPixelSize(R.dimen.y162));
            bookLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            viewBook.setLayoutParams(bookLp);
            mRoadContainer.addView(viewBook);

            final RoadBooks roadBooks = bookIdList.get(i);
            distence.setText(new StringBuilder().append(roadBooks.mileage).append(" km").toString());
            sight.setText(roadBooks.spotsCount);
            title.setText(roadBooks.name);
            List<String> roadBookList = MainActivity.roadBookList;
            // The initial added state comes from the road book ids already held in
            // MainActivity.roadBookList.
            boolean isContains = roadBookList.contains(roadBooks.id);
            joinRide.setSelected(isContains);
            joinRide.setText(isContains ? UIUtils.getString(R.string.biu_added_ride)
                       : UIUtils.getString(R.string.biu_join_ride));
            joinRide.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Repeated quick taps are ignored. The button also stays unclickable until the
                    // request answers, and both success and error make it clickable again.
                    if (!FastClickUtils.isFastDoubleClick()) {
                        joinRide.setClickable(false);
                        // The button toggles. An id that is already held triggers a delete
                        // request, and any other id triggers an add request.
                        if (!MainActivity.isContainItem(roadBooks.id)) {
                            HttpHelper.addRoadBook(roadBooks.id,
                                new HttpCallback<String>() {
                                    
                                    @Override
                                    protected void onSuccess(String data) {
                                        joinRide.setClickable(true);
                                        // Only the exact reply "200" counts as success and updates
                                        // the button and MainActivity's list. Any other reply only
                                        // shows the failure toast.
                                        if (TextUtils.equals(data, "200")) {
                                            joinRide.setText(UIUtils.getString(R.string.biu_added_ride));
                                            joinRide.setSelected(true);
                                            MainActivity.addRoadBookItem(roadBooks.id);
                                            ToastUtil.show(UIUtils.getContext(),
                                                UIUtils.getString(R.string.roadbook_join_success));
                                        } else {
                                            ToastUtil.show(UIUtils.getContext(),
                                                UIUtils.getString(R.string.roadbook_join_fail));
                                        }
                                    }
                                    
                                    @Override
                                    protected void onError() {
                                        joinRide.setClickable(true);
                                        ToastUtil.show(UIUtils.getContext(),
                                            UIUtils.getString(R.string.roadbook_join_fail));
                                    }
                                });
                        } else {
                            HttpHelper.deleteRoadBook(roadBooks.id,
                                new HttpCallback<String>() {
                                    
                                    @Override
                                    protected void onSuccess(String data) {
                                        joinRide.setClickable(true);
                                        if (TextUtils.equals(data, "200")) {
                                            MainActivity.deleteRoadBookItem(roadBooks.id);
                                            joinRide.setText(UIUtils.getString(R.string.biu_join_ride));
                                            joinRide.setSelected(false);
                                            ToastUtil.show(UIUtils.getContext(),
                                                UIUtils.getString(R.string.roadbook_delete_success));
                                        } else {
                                            ToastUtil.show(UIUtils.getContext(),
                                                UIUtils.getString(R.string.roadbook_join_fail));
                                        }
                                    }
                                    
                                    @Override
                                    protected void onError() {
                                        joinRide.setClickable(true);
                                        ToastUtil.show(rootContext,
                                            UIUtils.getString(R.string.roadbook_delete_fail));
                                    }
                                });
                        }
                    }
                }
            });
            // The start and end names are shown only when both points exist. Otherwise the place
            // text keeps its layout default.
            if (roadBooks.beginPoint != null && roadBooks.endPoint != null) {
                place.setText(new StringBuilder().append(roadBooks.beginPoint.name).append("-").append(roadBooks.endPoint.name).toString());
            }
            // Tapping the row opens the road book page for a result, passing the button's current
            // state and the row's position.
            viewBook.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(rootContext, RentBoutiqueRoadActivity.class);
                    intent.putExtra("RoadBookId", roadBooks.id);
                    intent.putExtra("RoadBookTitle", roadBooks.name);
                    intent.putExtra("BookState", joinRide.isSelected());
                    intent.putExtra("ItemPosition", position);
                    startActivityForResult(intent, BACK_REQUEST);
                }
            });
        }
        // Child i matches book i because the first loop appended rows in list order.
        for (int i = 0; i < mRoadContainer.getChildCount(); i++) {
            View childAt = mRoadContainer.getChildAt(i);
            final RoadBooks roadBook = bookIdList.get(i);
            final ViewStub progressChild = (ViewStub) childAt.findViewById(R.id.biu_book_progress_iv);
            final ImageView img = (ImageView) childAt.findViewById(R.id.biu_detail_book_img);
            // The row's progress stub stays visible until Glide delivers the bitmap or reports a
            // failure. A failure leaves the image view unchanged.
            progressChild.setVisibility(View.VISIBLE);
            Glide.with(this).load(roadBook.routeSmallImgUrl).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    progressChild.setVisibility(View.GONE);
                    img.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    progressChild.setVisibility(View.GONE);
                }
            });
        }
    }
    
    // Selects day one first and then shows only as many day images as there are days, plus one
    // fewer dash line. For example, three days shows day1 to day3 and line1 to line2.
    private void addDailyPlan(final List<BiuActivityDetail.Journey> journey) {
        if (days.get(0) != null) {
            setDaySelect(0, journey);
        }
        int len = journey.size();
        for (int i = 0; i < len; i++) {
            days.get(i).setVisibility(View.VISIBLE);
            if (i < len - 1) {
                lines.get(i).setVisibility(View.VISIBLE);
            }
            // The shared click handler turns the view id back into a journey index, so day1 maps
            // to 0 and day5 maps to 4.
            days.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.biu_detail_day1:
                        setDaySelect(0, journey);
                        break;
                    case R.id.biu_detail_day2:
                        setDaySelect(1, journey);
                        break;
                    case R.id.biu_detail_day3:
                        setDaySelect(2, journey);
                        break;
                    case R.id.biu_detail_day4:
                        setDaySelect(3, journey);
                        break;
                    case R.id.biu_detail_day5:
                        setDaySelect(4, journey);
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }
    
    /**
     * 设置当前选中的
     * 
     * @param index
     */
    public void setDaySelect(int index, List<BiuActivityDetail.Journey> journey) {
        // Clears every day's selected state before marking the chosen one, so only one day appears
        // selected.
        for (int i = 0; i < days.size(); i++) {
            days.get(i).setSelected(false);
        }
        days.get(index).setSelected(true);
        // The map progress stub covers the wait and is hidden on both success and failure. A
        // failure shows the default back image.
        map_progress.setVisibility(View.VISIBLE);
        Glide.with(this)
            .load(journey.get(index).dailyMap)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(new SimpleTarget<Bitmap>() {
                
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    map_progress.setVisibility(View.GONE);
                    mDailyMap.setImageBitmap(resource);
                }
                
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    map_progress.setVisibility(View.GONE);
                    mDailyMap.setImageResource(R.drawable.back_default);
                }
            });
        // The text plan below the map is rebuilt from the same day's route points.
        List<BiuActivityDetail.Journey.RoutePoint> routePoint = journey.get(index).routePoint;
        makePlanText(routePoint);
    }
    
    // The vertical plan line spans the gaps between points. Four points give a height of 3 times
    // the x50 dimension, and zero or one point give a 1 px line. Old rows are removed before new
    // ones are added.
    public void makePlanText(List<BiuActivityDetail.Journey.RoutePoint> routePoint) {
        ViewGroup.LayoutParams planLayout = mPlanLine.getLayoutParams();
        if (routePoint.size() <= 1) {
            planLayout.height = 1;
        } else {
            planLayout.height = (routePoint.size() - 1)
                    * UIUtils.getDimens(R.dimen.x50);
        }
        mPlanLine.setLayoutParams(planLayout);
        mPlanItems.removeAllViews();
        for (int i = 0; i < routePoint.size(); i++) {
            View view = UIUtils.inflate(R.layout.item_biu_detail_plan);
            TextView time = (TextView) view.findViewById(R.id.biu_detail_plan_time);
            TextView place = (TextView) view.findViewById(R.id.biu_detail_plan_place);
            time.setText(routePoint.get(i).ts);
            place.setText(routePoint.get(i).desc);
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, UIUtils.getDimens(R.dimen.x34));
            // The first row gets the larger x36 top margin to clear the header, and every later
            // row gets x14.
            if (i == 0) {
                params.topMargin = UIUtils.getDimens(R.dimen.x36);
            } else {
                params.topMargin = UIUtils.getDimens(R.dimen.x14);
            }
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
            mPlanItems.addView(view);
        }

    }
    
    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait and sets isPortrait to true instead of closing
        // the page.
        if (isPortrait) {
            super.onBackPressed();
        } else {
            switchScreen(isPortrait);
            isPortrait = true;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity handles an orientation change itself instead of being recreated,
        // and it adjusts the layout for the new orientation.
        super.onConfigurationChanged(newConfig);
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            showTitleBar();// 标题栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            view_video_top.setVisibility(View.INVISIBLE);//视频顶部
            mMagnify.setVisibility(View.VISIBLE);//放大
            // Every child of ll_video except the one at index 1 is shown in portrait and removed
            // in landscape. Index 1 is never touched.
            for (int i = 0; i < ll_video.getChildCount(); i++) {
                if (i != 1) {
                    ll_video.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
            // In portrait the video area fills the width and has the fixed y420 height.
            view_video_bottom.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UIUtils.getDimens(R.dimen.y420)));// 视频
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideTitleBar();//标题栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            view_video_top.setVisibility(View.VISIBLE);//视频顶部
            mMagnify.setVisibility(View.INVISIBLE);//放大
            for (int i = 0; i < ll_video.getChildCount(); i++) {
                if (i != 1) {
                    ll_video.getChildAt(i).setVisibility(View.GONE);
                }
            }
            // In landscape the video area takes the full display size read above.
            view_video_bottom.setLayoutParams(new LinearLayout.LayoutParams(width, height));// 视频
        }
    }
    
    // The argument is the current isPortrait value, so true asks for landscape and false asks for
    // portrait. The layout itself changes later in onConfigurationChanged.
    public void switchScreen(boolean begin) {
        if (begin) {
            // 从竖屏变成横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 从横屏变成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    private void showOrHide() {
        // 切换底部控制栏的显示和隐藏
        if (mBottomState.getVisibility() == View.VISIBLE) {
            // Any running animation is cleared first. The bar only becomes INVISIBLE when the
            // leave animation ends, so it stays visible while it slides out.
            mBottomState.clearAnimation();
            Animation leaveBottom = AnimationUtils.loadAnimation(this,
                R.anim.option_leave_from_bottom);
            leaveBottom.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomState.setVisibility(View.INVISIBLE);
                }
            });
            mBottomState.startAnimation(leaveBottom);
        } else {
            // The bar is made visible before the entry animation starts, so the animation has
            // something to draw.
            mBottomState.setVisibility(View.VISIBLE);
            mBottomState.clearAnimation();
            Animation entryBottom = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBottomState.startAnimation(entryBottom);
            // A stale hide is dropped first, and a new one is only scheduled while the video is
            // playing, so a paused video keeps its controls.
            mHandler.removeCallbacks(hideRunnable);
            if (mVideoView.isPlaying()) {
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All pending messages and callbacks are removed, including hideRunnable and timer ticks,
        // so none of them touches views after destruction.
        mHandler.removeMessages(0);
        mHandler.removeCallbacksAndMessages(null);
        // The timer is cancelled, playback is stopped and any frame capture still running is
        // interrupted.
        cancelTimer();
        mVideoView.stopPlayback();
        if (videoBgThread != null) {
            videoBgThread.interrupt();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 200 for BACK_REQUEST is handled. The returned position selects the
        // row, and the returned flag sets that row's button state and text.
        if (requestCode == BACK_REQUEST && resultCode == 200) {
            int position = data.getIntExtra("ReturnPosition", 0);
            boolean result = data.getBooleanExtra("ResurnResult", false);
            View view = mRoadContainer.getChildAt(position);
            Button joinRide = (Button) view.findViewById(R.id.biu_detail_book_join);
            joinRide.setSelected(result);
            joinRide.setText(result ? UIUtils.getString(R.string.biu_added_ride)
                    : UIUtils.getString(R.string.biu_join_ride));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A playing video is paused and its controls are left visible, so the screen shows a
        // paused state on return.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mHandler.removeCallbacks(hideRunnable);
            mBottomState.setVisibility(View.VISIBLE);
        }
        // The position is saved even when the video was not playing. A new capture thread is
        // started on every pause, and it grabs the frame at this position.
        currentSave = mVideoView.getCurrentPosition();
        videoBgThread = new VideoBgThread(this);
        videoBgThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从后台回来恢复播放位置
        mVideoView.seekTo(currentSave);
        // Any still-running capture is stopped, whether or not it has stored a frame.
        if (videoBgThread != null) {
            // Interrupting the capture thread stops its loop. The loop also ends by itself once a
            // frame is stored.
            videoBgThread.interrupt();
        }
        if (currentVideoBitmap != null) {
            // 用暂停时截取的画面作为播放窗口背景
            mVideoView.setBackground(new BitmapDrawable(currentVideoBitmap));
            // Cleared so the same frame is not applied again on a later resume. The play button's
            // resume path removes the background again.
            currentVideoBitmap = null;
        }
    }
    
    // No-op listener, so callers such as showOrHide override only the callback they need.
    private class AnimationImp implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
        
        @Override
        public void onAnimationEnd(Animation animation) {

        }
    }

    // 取消Timer和TimerTask
    private void cancelTimer() {
        // Both references are set to null so that the next onPrepared builds a new timer and task.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    // Holds the activity weakly, so queued ticks do not keep a destroyed activity alive. Messages
    // are dropped once it has been collected.
    private static class MyHandler extends Handler {
        private final WeakReference<BiuDetailActivity> mActivity;
        
        public MyHandler(BiuDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            BiuDetailActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:// 播放中
                        // A position of 0 means playback has not advanced yet, so the display
                        // stays at 00:00.
                        if (activity.mVideoView.getCurrentPosition() > 0) {
                            activity.mStartTime.setText(TimeUtils.parseTime(activity.mVideoView.getCurrentPosition()));
                            // The position is turned into a percentage to match the seek bar. For
                            // example, 30000 ms of 120000 ms gives progress 25.
                            int progress = activity.mVideoView.getCurrentPosition() * 100 / activity.mVideoView.getDuration();
                            activity.mSeekBar.setProgress(progress);
                            // 播放结束
                            if (activity.mVideoView.getCurrentPosition() > activity.mVideoView.getDuration() - 100) {
                                activity.mStartTime.setText("00:00");
                                activity.mSeekBar.setProgress(0);
                            }
                            // The buffered percentage is on the same 0 to 100 scale as the main
                            // progress.
                            activity.mSeekBar.setSecondaryProgress(activity.mVideoView.getBufferPercentage());
                        } else {
                            // 尚无播放进度
                            activity.mStartTime.setText("00:00");
                            activity.mSeekBar.setProgress(0);
                        }
                        break;
                    case 2://隐藏视图栏
                        // Message 2 toggles the control bar the same way hideRunnable does.
                        activity.showOrHide();
                        break;
                    default: break;
                }
            }
        }
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Requests for the audio service are answered from the application context, so the audio
        // manager obtained through this activity is not bound to it. Every other service still
        // comes from the normal base context.
        ContextWrapper wrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if ("audio".equals(name)) {// 音频服务取自应用上下文
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(wrapper);
    }
    
    // Captures the video frame at the saved position off the main thread. It holds the activity
    // weakly and writes the result into the activity's volatile field.
    private static class VideoBgThread extends Thread {
        private final WeakReference<BiuDetailActivity> mActivity;

        public VideoBgThread(BiuDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        
        public void run() {
            if (mActivity != null) {
                BiuDetailActivity activity = mActivity.get();
                // A null frame leaves the loop running and trying again. The loop stops once a
                // frame is stored or the thread is interrupted by onResume, onDestroy or an
                // exception in the try block.
                while (!Thread.currentThread().isInterrupted() &&
                        activity.currentVideoBitmap == null) {
                    try {
                        activity.currentVideoBitmap =
                                getCurrentVideoBitmap(activity.mVideoPath, activity.currentSave);
                    } catch (Exception e) {
                        // Any exception from a capture attempt interrupts the thread itself, which
                        // ends the loop.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * Opens the path with an empty header map and asks for the sync frame closest to the
         * position. Milliseconds are multiplied by 1000L to get microseconds as a long, so 5000 ms
         * becomes 5,000,000 µs. Failures are swallowed and give null, and the retriever is always
         * released.
         */
        private Bitmap getCurrentVideoBitmap(String path, int milliS) {
            Bitmap result = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                Map<String, String> headers = new HashMap<>();
                retriever.setDataSource(path, headers);
                result = retriever.getFrameAtTime(milliS * 1000L,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (IllegalArgumentException e) {

            } catch (RuntimeException e){
                
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {

                }
            }
            // When no frame was obtained the method returns null, which makes the caller's loop
            // try again.
            if (result == null) {
                return null;
            } else {
                return Bitmap.createBitmap(result);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the cost detail page with the whole cost list and the tapped position, but only
        // when the adapter holds at least one cost.
        List<Cost> costs = gvAdapter.getData();
        if (costs != null && costs.size() > 0) {
            Intent intent = new Intent(this, BiuCostDetailActivity.class);
            // The list is cast to Serializable so it can be sent as a single extra.
            intent.putExtra("Costs", (Serializable) costs);
            intent.putExtra("Position", position);
            startActivity(intent);
        }
    }
}
