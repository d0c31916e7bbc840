/*
 * Shows the user's ride history as a list grouped by month, pages it from the server by time
 * window, and lets the user select and delete rides. loadData fetches rides between firstStartTime
 * and lastEndTime and merges them into rideRecordMonths. It then adds month headers and ride rows
 * to the adapter, skipping ones already shown by label or id, and moves the two bounds so that
 * pull-down asks for newer rides and pull-up for older ones. Edit mode keeps the selection twice:
 * as ride ids in rideLogRemove for the delete request, and as absolute list positions in ht for
 * removing rows. Both must change together. Tapping a ride outside edit mode opens a detail screen
 * chosen by its device type.
 */
package com.ralreren.app.bike.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.Adapter;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.base.PullToRefreshRecyclerView;
import com.ralreren.app.bike.base.StickyLayout;
import com.ralreren.app.bike.bean.Group;
import com.ralreren.app.bike.bean.GroupChild;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.RideListItem;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.event.CareerEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.utils.MyTrackUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 个人足迹 主页
 */
public class TrackFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, Adapter.OnRecyclerViewItemClickListenerInAdapter, Adapter.OnRecyclerViewItemClickListenerInAdapterAtNoEdit {

    /**
     * The pull-to-refresh wrapper; its inner RecyclerView is taken out in onViewCreated and holds
     * the grouped list.
     */
    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mPullRefreshScrollView;
    /**
     * Shown when a load leaves no months at all, or when a reload after deleting everything
     * returns nothing.
     */
    @BindView(R.id.track_no_data)
    View mNoData;
    /**
     * Shown instead of the list when a load fails without having been cancelled.
     */
    @BindView(R.id.base_error_ll)
    View mErrorView;
    @BindView(R.id.stickylayout)
    StickyLayout stickyLayout;
    @BindView(R.id.actionTxt)
    TextView actionTxt;
    /**
     * Tap target for select-all; chooseAllBackGround below shows whether everything is currently
     * chosen.
     */
    @BindView(R.id.chooseAllImage)
    View chooseAllImage;
    @BindView(R.id.chooseAllBackGround)
    ImageView chooseAllBackGround;
    /**
     * Container for the select-all and delete controls, visible only while in edit mode.
     */
    @BindView(R.id.chooseAndDelate)
    View chooseAndDelate;
    /**
     * Delete button; onItemClick makes it clickable only while at least one row is selected, and
     * select-all makes it clickable.
     */
    @BindView(R.id.delate)
    View delate;
    /**
     * True while every loaded ride is selected; it decides whether a delete sends all loaded ids
     * or only the selected ones.
     */
    private boolean chooseAll = false;
    /**
     * Lower time bound of the next request; 0 means no lower bound. It is set to just after the
     * newest known ride once a load succeeds.
     */
    private long firstStartTime = 0;
    /**
     * Upper time bound of the next request: now for the first load and for pull-down, and just
     * before the oldest known ride for pull-up.
     */
    private long lastEndTime = 0;
    private final int pageSize = 15;
    private int groupCount = 0;
    /**
     * Which pull started the current load, PULLDOWNLOAD or PULLUPLOAD; both values end the refresh
     * animation on success.
     */
    private int mRequestState = PULLUPLOAD;
    private static final int PULLDOWNLOAD = 2;
    private static final int PULLUPLOAD = 3;
    private static final String TAG = "TrackFragment";
    /**
     * Whether rows show check marks; rows added by a later page copy this state so they match the
     * rows already on screen.
     */
    private boolean editMode = false;
    private RecyclerView recyclerView;
    private Adapter adapter;
    private Handler handler = new Handler();
    /**
     * The last load request, kept so onDestroyView can cancel it and the callbacks can skip UI
     * work once it is cancelled.
     */
    private Call mCall;
    public static boolean isUpdate = false;
    /**
     * Month labels already turned into adapter groups, so a later page that returns the same month
     * adds no second header.
     */
    public ArrayList<String> monthAdded = new ArrayList<String>();
    /**
     * Ids of every ride row currently in the adapter; it stops duplicates across pages and is the
     * id list sent when deleting all.
     */
    public ArrayList<String> rideLogAdded = new ArrayList<String>();
    /**
     * Ids of the rides the user has selected, joined with '&' for the delete request when not
     * everything is chosen.
     */
    public ArrayList<String> rideLogRemove = new ArrayList<String>();
    /**
     * Absolute adapter positions of the selected rows, counting header rows, used to remove rows
     * after a delete succeeds.
     */
    public ArrayList<Integer> ht = new ArrayList<Integer>();
    /**
     * Absolute positions of every ride row, rebuilt by getChoosedAllItem after each load and
     * delete; select-all copies it into ht.
     */
    public ArrayList<Integer> htChooseed = new ArrayList<Integer>();
    /**
     * Set after any successful delete, so that leaving the screen posts a CareerEvent.
     */
    private boolean isDeleted;
    /**
     * Number of ride rows, compared with ht's size to find out when a manual selection covers
     * every row.
     */
    private int rideLogAllCount;
    private Call mCallRemoveData;
    /**
     * Merged month-by-month model of all loaded rides; a month's index here is used as its adapter
     * group index.
     */
    public List<RideLogMonth> rideRecordMonths = new ArrayList<RideLogMonth>();
    private PopupWindow popupWindow;
    /**
     * Static flag that marks the reload following a delete-all, so an empty answer shows the
     * no-data view and not a blank list.
     */
    private static boolean isDeleteAll = false;
    /**
     * Argument keys read by the detail fragments opened from onItemClickAtNoEdit.
     */
    public static final String LOG_ID = "log_id";
    public static final String DEVICE_TYPE = "device_type";

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_track;
    }

    /**
     * Creates the fragment with an empty argument bundle; it takes no parameters.
     */
    public static TrackFragment newInstance() {
        Bundle args = new Bundle();
        TrackFragment fragment = new TrackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // mRefreshableView is the RecyclerView inside the pull-to-refresh wrapper, so the layout
        // manager and adapter go onto that inner view.
        recyclerView = mPullRefreshScrollView.mRefreshableView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new Adapter(getActivity()));
        stickyLayout.init(true);
        // This fragment receives both kinds of row click: selection taps in edit mode, and opening
        // taps outside it.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemClickListenerAtNoEdit(this);
        mPullRefreshScrollView.setOnRefreshListener(this);
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // The first page is requested only once the enter animation ends, with the upper bound set
        // to now and the lower bound still 0.
        setLastEnd();
        loadData();
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        //设置上拉和下拉都可以操作
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshScrollView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_down_update));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_updating));// 刷新时
        startLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_update));// 下来达到一定距离时，显示的提示
        // Labels for the footer indicator, shown on pull-up.
        ILoadingLayout endLabels = mPullRefreshScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_up_load));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_loading));// 加载时
        endLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_load));// 上拉达到一定距离时，显示的提示
    }

    /**
     * Adds a month header whose label is built from year and month by TimeUtils; callers check
     * monthAdded first to avoid duplicates.
     */
    public void addGroup(int y, int m) {
        String time = TimeUtils.monthChangeToString(y, m);
        adapter.addGroup(new Group(time));
    }

    /**
     * Appends one ride row to group gpos; ce is whether the row shows a check box, and choosemode
     * is whether it starts checked.
     */
    public void addGroupChild(int gpos, String tm, float km, String rt, String id, int mo, boolean ce, boolean choosemode) {
        adapter.addGroupChild(gpos, new GroupChild(TAG, tm, km, rt, id, mo, ce, choosemode));
    }

    private void setLastEnd() {
        lastEndTime = System.currentTimeMillis();
    }

    /**
     * Joins the ids with '&', for example ["a","b","c"] becomes "a&b&c"; an empty list gives null.
     */
    private String jionRevomeData(ArrayList<String> removeData) {
        String rideLogRemoveStr = null;
        Iterator it = removeData.iterator();
        while (it.hasNext()) {
            if (rideLogRemoveStr == null) {
                rideLogRemoveStr = (String) it.next();
            } else {
                rideLogRemoveStr = rideLogRemoveStr + "&" + (String) it.next();
            }
            Log.d(TAG, "id " + rideLogRemoveStr);
        }
        return rideLogRemoveStr;
    }

    /**
     * Drops the given ids from rideLogAdded and removes the matching rides from every month in
     * rideRecordMonths, so later pages can show them again only if the server still returns them.
     */
    private void forgetRideLogs(List<String> ids) {
        rideLogAdded.removeAll(ids);
        for (RideLogMonth month : rideRecordMonths) {
            Iterator<RideListItem> it = month.getRideLog().iterator();
            while (it.hasNext()) {
                if (ids.contains(it.next().getId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Sends the delete request for the joined ids; on success it updates adapter rows, positions
     * and the local model, and on failure it only clears the selection.
     */
    private void removeData(String s) {
        mCallRemoveData = HttpHelper.deleteRidelog(s, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                if (chooseAll) {
                    chooseAll = false;
                    // A copy is passed because forgetRideLogs empties rideLogAdded first; without
                    // it the id list would already be empty when the months are filtered.
                    forgetRideLogs(new ArrayList<String>(rideLogAdded));
                    // Positions are removed from largest to smallest, so each removal does not
                    // shift the positions still waiting; for example 5, 2, 1 and not 1, 2, 5.
                    Collections.sort(ht);
                    Collections.reverse(ht);
                    adapter.removeGroupChildByAbs(ht);
                    // Marks the reload below, so an empty answer shows the no-data view.
                    isDeleteAll = true;
                    if (NetWorkUtil.isConnected(UIUtils.getContext())) {
                        // Drops the lower bound and reloads up to the current lastEndTime, picking
                        // up any rides the deleted page had hidden.
                        setFirstStart();
                        loadData();
                    } else {
                        ToastUtil.showToast(UIUtils.getContext(), getResources().getString(R.string.toast_net_null));
                        mPullRefreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshScrollView.onRefreshComplete();
                            }
                        }, 1000L);
                    }
                } else {
                    //不是全选
                    Collections.sort(ht);
                    Collections.reverse(ht);
                    adapter.removeGroupChildByAbs(ht);
                    forgetRideLogs(rideLogRemove);
                }
                htChooseed.clear();
                // Positions are recomputed from the adapter after removal, since every row after a
                // deleted one has moved up.
                getChoosedAllItem();
                rideLogAllCount = htChooseed.size();
                rideLogRemove.clear();
                ht.clear();
                isDeleted = true;
                ToastUtil.showToast(getActivity(), R.string.ride_delete_success);
                Log.d(TAG, "Remove data sucess");
            }

            @Override
            protected void onErrorResponse(Meta meta) {
                rideLogRemove.clear();
                ht.clear();
                ToastUtil.showToast(getActivity(), R.string.ride_delete_failure);
            }

            @Override
            protected void onError() {
                rideLogRemove.clear();
                ht.clear();
                ToastUtil.showToast(getActivity(), R.string.ride_delete_failure);
            }
        });
    }

    private void loadData() {
        mNoData.setVisibility(View.GONE);
        // Asks for at most pageSize rides between the two bounds; the fourth argument is always 0
        // here.
        mCall = HttpHelper.requestRideLogMonthNew(firstStartTime, lastEndTime, pageSize, 0, new HttpCallback<List<RideLogMonth>>() {
            @Override
            protected void onSuccess(List<RideLogMonth> data) {
                mErrorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Only a reload after delete-all shows the no-data view for an empty answer here;
                // the check on rideRecordMonths below covers the general case.
                if (isDeleteAll && (data == null || data.size() == 0)) {
                    mNoData.setVisibility(View.VISIBLE);
                }
                isDeleteAll = false;
                if (data != null && data.size() > 0) {
                    if (rideRecordMonths.size() > 0) {
                        MyTrackUtils.addRideRecordMonthList(rideRecordMonths, data);
                    } else {
                        MyTrackUtils.addRideRecordMonthList(rideRecordMonths, data);
                    }
                    // groupCount grows by the size of the whole merged list on every non-empty
                    // page, not by the number of new months.
                    groupCount = groupCount + rideRecordMonths.size();
                    for (int i = 0; i < rideRecordMonths.size(); i++) {
                        int year = rideRecordMonths.get(i).getYear();
                        int month = rideRecordMonths.get(i).getMonth();
                        if (rideRecordMonths.get(i).getRideLog().size() > 0) {
                            // A header is added only for a month that has rides and whose label is
                            // not yet shown.
                            if (!monthAdded.contains(TimeUtils.monthChangeToString(year, month))) {
                                addGroup(year, month);
                                monthAdded.add(TimeUtils.monthChangeToString(year, month));
                            }
                        }
                        for (int j = 0; j < rideRecordMonths.get(i).getRideLog().size(); j++) {
                            String idStr = rideRecordMonths.get(i).getRideLog().get(j).getId();
                            // A ride already in the adapter is skipped, so overlapping windows
                            // from pull-down and pull-up add no duplicate rows. The row goes into
                            // adapter group i, which assumes the adapter's groups follow
                            // rideRecordMonths order.
                            if (!rideLogAdded.contains(idStr)) {//判断这个string是否存在
                                if (!editMode) {
                                    // Outside edit mode, a row without a check box.
                                    addGroupChild(i, TimeUtils.changeToTime(rideRecordMonths.get(i).getRideLog().get(j).getStartTime()), rideRecordMonths.get(i).getRideLog().get(j).getDistance(), TimeUtils.getTimeFromInt(rideRecordMonths.get(i).getRideLog().get(j).getRideTime()), idStr, rideRecordMonths.get(i).getRideLog().get(j).getDeviceType(),
                                            false, false);
                                } else if (editMode && !chooseAll) {
                                    // Edit mode without select-all: the row shows an unchecked
                                    // box.
                                    addGroupChild(i, TimeUtils.changeToTime(rideRecordMonths.get(i).getRideLog().get(j).getStartTime()), rideRecordMonths.get(i).getRideLog().get(j).getDistance(), TimeUtils.getTimeFromInt(rideRecordMonths.get(i).getRideLog().get(j).getRideTime()), idStr, rideRecordMonths.get(i).getRideLog().get(j).getDeviceType(),
                                            true, false);
                                } else if (editMode && chooseAll) {
                                    // Edit mode with select-all: the row starts checked, so the
                                    // whole list stays selected.
                                    addGroupChild(i, TimeUtils.changeToTime(rideRecordMonths.get(i).getRideLog().get(j).getStartTime()), rideRecordMonths.get(i).getRideLog().get(j).getDistance(), TimeUtils.getTimeFromInt(rideRecordMonths.get(i).getRideLog().get(j).getRideTime()), idStr, rideRecordMonths.get(i).getRideLog().get(j).getDeviceType(),
                                            true, true);
                                }
                                rideLogAdded.add(idStr);
                            }

                        }
                    }
                    htChooseed.clear();
                    getChoosedAllItem();
                    rideLogAllCount = htChooseed.size();
                    // While select-all is on, the newly loaded rows join the selection in both
                    // lists, keeping ht and rideLogRemove equal to all rows.
                    if (editMode && chooseAll) {
                        ht.clear();
                        ht.addAll(htChooseed);
                        rideLogRemove.clear();
                        rideLogRemove.addAll(rideLogAdded);
                    }
                }
                // After an empty page too, so the bound that the pull moved is set back.
                if (rideRecordMonths.size() > 0) {
                    // The last ride of the last month gives the next pull-up bound. For example,
                    // if it ended at 500 ms, the next pull-up asks for rides up to 499.
                    List<RideListItem> lastGroup = rideRecordMonths.get(rideRecordMonths.size() - 1).getRideLog();
                    if (lastGroup != null && lastGroup.size() > 0 && lastGroup.get(lastGroup.size() - 1) != null) {
                        lastEndTime = lastGroup.get(lastGroup.size() - 1).getEndTime() - 1;
                    }
                    // The first ride of the first month gives the next pull-down bound. For
                    // example, if it started at 1000 ms, the next pull-down asks from 1001 to now.
                    List<RideListItem> firstGroup = rideRecordMonths.get(0).getRideLog();
                    if (firstGroup != null && firstGroup.size() > 0 && firstGroup.get(0) != null) {
                        firstStartTime = firstGroup.get(0).getStartTime() + 1;
                    }
                }
                if (rideRecordMonths.size() == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                }
                if (mRequestState == PULLDOWNLOAD) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                if (mRequestState == PULLUPLOAD) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            protected void onError() {
                Log.d(TAG, "onError: " + mCall.isCanceled());
                // A cancelled call comes from onDestroyView, when the views may be gone, so the
                // error view is shown only for real failures.
                if (!mCall.isCanceled()) {
                    mErrorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onFinish() {
                // Ends the refresh animation on any outcome unless the call was cancelled.
                if (!mCall.isCanceled()) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (NetWorkUtil.isConnected(UIUtils.getContext())) {
            mRequestState = PULLDOWNLOAD;
            setLastEnd();
            loadData();
            isUpdate = true;
        } else {
            ToastUtil.showToast(UIUtils.getContext(), getResources().getString(R.string.toast_net_null));
            // Without a network connection, the indicator is closed after one second so it does
            // not spin forever.
            mPullRefreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }, 1000L);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (NetWorkUtil.isConnected(UIUtils.getContext())) {
            mRequestState = PULLUPLOAD;
            setFirstStart();
            loadData();
        } else {
            ToastUtil.showToast(UIUtils.getContext(), getResources().getString(R.string.toast_net_null));
            mPullRefreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }, 1000L);
        }
    }

    private void setFirstStart() {
        firstStartTime = 0;
    }

    @Override
    public void onItemClick(View view, int data, String s) {
        if (!ht.contains(data)) {
            ht.add(data);
            adapter.changeToChooseMode(data, true);
        } else {
            Iterator it = ht.iterator();
            while (it.hasNext()) {
                Integer datai = (Integer) it.next();
                if (datai.equals(data)) {
                    it.remove();
                    adapter.changeToChooseMode(data, false);

                }
            }
        }
        if (!rideLogRemove.contains(s)) {
            rideLogRemove.add(s);
        } else {
            Iterator it = rideLogRemove.iterator();
            while (it.hasNext()) {
                String datai = (String) it.next();
                if (datai.equals(s)) {
                    it.remove();
                }
            }
        }
        // With everything chosen, any tap removes one row from the selection, so select-all turns
        // off. For example, if 3 rows are loaded and the third is picked by hand, ht reaches 3 and
        // select-all turns on.
        if (chooseAll) {
            chooseAllBackGround.setImageResource(R.drawable.frame_choose);
            chooseAll = false;
        } else if (!chooseAll && ht.size() == rideLogAllCount) {
            chooseAllBackGround.setImageResource(R.drawable.icon_choosed_trace);
            chooseAll = true;
        }
        // Delete can be pressed only while at least one row is selected.
        if (ht.size() == 0) {
            delate.setClickable(false);
        } else {
            delate.setClickable(true);
        }
    }

    @OnClick(R.id.actionTxt)
    void onTest() {
        if (!editMode) {
            chooseAndDelate.setVisibility(View.VISIBLE);
            adapter.changeToEditMode();
            actionTxt.setText(R.string.complete);
            rideLogRemove.clear();
            ht.clear();
            chooseAll = false;
            editMode = true;
        } else {
            chooseAndDelate.setVisibility(View.GONE);
            chooseAllBackGround.setImageResource(R.drawable.frame_choose);
            adapter.changeToDisplayMode();
            actionTxt.setText(R.string.edit);
            rideLogRemove.clear();
            ht.clear();
            chooseAll = false;
            editMode = false;
        }
    }

    @OnClick(R.id.chooseAllImage)
    void onChooseAll() {
        if (!chooseAll) {
            chooseAllBackGround.setImageResource(R.drawable.icon_choosed_trace);
            rideLogRemove.clear();
            ht.clear();
            rideLogRemove.addAll(rideLogAdded);
            ht.addAll(htChooseed);
            adapter.chooseAllItem();
            chooseAll = true;
            delate.setClickable(true);
        } else {
            chooseAllBackGround.setImageResource(R.drawable.frame_choose);
            adapter.changeToEditMode();
            rideLogRemove.clear();
            ht.clear();
            chooseAll = false;
        }
    }

    @OnClick(R.id.header_return)
    void onBack() {
        onBackPressedSupport();
    }

    @OnClick(R.id.delate)
    void onDelate() {
        initPopupWindow();
    }

    /**
     * Restores the display UI only; editMode and the selection lists are left for the caller to
     * reset.
     */
    public void changeToDisplayMode() {
        actionTxt.setText(R.string.edit);
        chooseAllBackGround.setImageResource(R.drawable.frame_choose);
        chooseAndDelate.setVisibility(View.GONE);
        adapter.changeToDisplayMode();
    }

    //item条纹被选择中的跳转
    @Override
    public void onItemClickAtNoEdit(View view, int data, String s) {
        SupportFragment fragment;
        if (data == 2) {
            fragment = ScooterTrackDetailFragment.newInstance();
        } else {
            fragment = TrackDetailFragment.newInstance();
        }
        Bundle bundle = new Bundle();
        bundle.putString(LOG_ID, s);
        bundle.putInt(DEVICE_TYPE, data);
        fragment.setArguments(bundle);
        start(fragment);
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (isDeleted) {
            EventBus.getDefault().post(new CareerEvent());
        }
        pop();
        return true;
    }

    // 计算所有子项在列表中的绝对位置（每个分组头占一个位置）
    private void getChoosedAllItem() {
        int i, itemPos = 0, j;
        int groupSize = adapter.getGroupCount();
        for (i = 0; i < groupSize; i++) {
            int groupChildSize = adapter.getGroupChildCount(i);
            if (i == 0) {
                itemPos++;
            } else {
                // The next header comes after the previous header and all of its rows, so the new
                // first row is one past that header.
                itemPos = itemPos + 1 + adapter.getGroupChildCount(i - 1);
            }
            for (j = 0; j < groupChildSize; j++) {
                htChooseed.add(itemPos + j);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling lets the load callbacks see isCanceled and leave the destroyed views alone.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Builds and shows the delete confirmation sheet at the bottom, dimming the window until it is
     * dismissed.
     */
    protected void initPopupWindow() {

        // 获取自定义布局文件fragment_track_delete_pop.xml的视图
        View popupWindowView = getActivity().getLayoutInflater().inflate(R.layout.fragment_track_delete_pop, null);
        // 创建PopupWindow实例
        //宽度占满屏幕，高度根据对应的View自适应，可获取焦点。
        popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // Shown full width at the bottom; being focusable lets a touch outside or the back key
        // dismiss it, and that dismissal restores the window alpha.
        popupWindow.showAtLocation(getActivity().getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //popupWindow:半透明效果
        backgroundAlpha(0.5f);

        //监听PopupWindow的状态     OnDismissListener在其内部类popupDismissListener有Override onDismiss方法
        popupWindow.setOnDismissListener(new popupDismissListener());

        // Returning false lets touches on the popup reach its buttons normally.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        TextView popConfirm = (TextView) popupWindowView.findViewById(R.id.pop_confirm);
        TextView popCancel = (TextView) popupWindowView.findViewById(R.id.pop_cancel);

        popConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtil.isConnected(UIUtils.getContext())) {
                    // With select-all on, every loaded id is sent; otherwise only the selected
                    // ids, and an empty selection only shows a toast.
                    if (chooseAll) {
                        removeData(jionRevomeData(rideLogAdded));
                        Log.d("sample_user", "chooseAll");
                    } else if (rideLogRemove.size() > 0) {
                        removeData(jionRevomeData(rideLogRemove));
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.ride_delete_no_data);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.net_poor_please_check);
                }
                // The list returns to display mode right away; the rows are removed later, when
                // the delete response arrives, using the positions still held in ht.
                changeToDisplayMode();
                editMode = false;
                popupWindow.dismiss();

            }
        });
        popCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves edit mode but does not clear ht or rideLogRemove; the next entry
                // into edit mode clears them.
                changeToDisplayMode();
                editMode = false;
                chooseAll = false;
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Changes the alpha of the whole activity window, for example 0.5 while the popup is shown and
     * 1.0 once it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Restores full window opacity whenever the delete popup closes, whether by a button or a
     * touch outside.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // popWindow消失调用
            backgroundAlpha(1.0f);

        }
    }

}
