/*
 * Loads local ride records in pages of LOAD_SIZE on an AsyncTask, groups consecutive records into
 * calendar months and adds them to rideRecordMonths. A page's first month is folded into the last
 * held month when both are the same year and month. lastStartTime is the paging cursor: it is set
 * to now in onCreate and onDestroyView and moved to the last loaded record's start after each
 * page. Each month gets its month index, total distance and average speed as it is built, and the
 * one registered listener is told after each non-empty page.
 */
package com.ralreren.app.bike.ui.statistics;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.RideRecord;
import com.ralreren.app.bike.data.RideRecordMonth;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.utils.DistanceUtils;
import com.letv.component.utils.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class StatisticsFragment_old extends HostFragment {
	private View root;

	public List<RideRecordMonth> rideRecordMonths = new ArrayList<RideRecordMonth>();
	/**
	 * Running count of records read across pages, reset to 0 in onDestroyView.
	 */
	public int loadRideCount = 0;

	/**
	 * Cursor passed to RideRecord.getRideRecords, moved after each successful page.
	 */
	public long lastStartTime;
	private final int LOAD_SIZE = 12;

	public DataUpdatedListener mDataUpdatedListener = null;

	public interface DataUpdatedListener {
		void onDataUpdated();
	}

	public void registerDataUpdatedListener(DataUpdatedListener dataUpdatedListener) {
		mDataUpdatedListener = dataUpdatedListener;
	}

	public void unregisterDataUpdatedListener() {
		mDataUpdatedListener = null;
	}

	/**
	 * A new group starts whenever a record's year or month differs from the previous record's, so
	 * grouping follows input order. Starts in months A, A, B, A give three groups: [A,A], [B],
	 * [A]. Empty input returns null, which onPostExecute treats as nothing loaded. No group is
	 * ever empty.
	 */
	private List<RideRecordMonth> splitToMonth(List<RideRecord> rideRecords) {
		DebugLog.log("splitToMonth:" + rideRecords);

		if (rideRecords.size() == 0) {
			return null;
		}

		List<RideRecordMonth> recordMonths = new ArrayList<RideRecordMonth>();
		RideRecord rideRecordLast = null;
		RideRecordMonth rideRecordMonth = null;
		for (RideRecord rideRecord: rideRecords) {
			if (rideRecordLast == null || !isSameMonth(rideRecordLast, rideRecord)) {
				// 完成前面的一个月的工作
				if (rideRecordMonth != null) {
					recordMonths.add(rideRecordMonth);
				}

				rideRecordMonth = new RideRecordMonth();
			}

			rideRecordMonth.getRideRecords().add(rideRecord);
			rideRecordLast = rideRecord;
		}

		// 处理最后一个月的数据
		recordMonths.add(rideRecordMonth);

		for (RideRecordMonth recordMonth : recordMonths) {
			calculateRecordMonthData(recordMonth);
		}

		return recordMonths;
	}

	/**
	 * Relies on the month being non-empty, which splitToMonth guarantees. The stored month is
	 * Calendar.MONTH, which is zero-based with January as 0. Ride time is not stored; only the
	 * speed derived from the two totals is kept.
	 */
	private void calculateRecordMonthData(RideRecordMonth rideRecordMonth) {
		if (rideRecordMonth == null) {
			return;
		}

		List<RideRecord> rideRecords = rideRecordMonth.getRideRecords();

		// 设置月份
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(rideRecords.get(0).getStartTime());
		rideRecordMonth.setMonth(calendar.get(Calendar.MONTH));

		// 设置总距离和平均速度
		float totalDistance = 0;
		long totalRideTime = 0;
		for (RideRecord rideRecord : rideRecords) {
			totalDistance += rideRecord.getDistance();
			totalRideTime += rideRecord.getRideTime();
		}

		rideRecordMonth.setTotalDistance(totalDistance);
		rideRecordMonth.setAverageSpeed(DistanceUtils.calculateSpeed(totalDistance, totalRideTime));
	}

	/**
	 * Compares year and month in the device's default time zone, since Calendar.getInstance uses
	 * it.
	 */
	private boolean isSameMonth(RideRecord record0, RideRecord record1) {
		Calendar calendar0 = Calendar.getInstance();
		calendar0.setTimeInMillis(record0.getStartTime());

		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(record1.getStartTime());

		return (calendar0.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) && calendar0.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH));
	}

	/**
	 * Folds source's first month into target's last when both are the same calendar month. Ride time is
	 * rebuilt as distance divided by speed. For example, 10 km at 20 plus 6 km at 12 gives 16 /
	 * (0.5 + 0.5) = 16. Source must be non-empty.
	 */
	private void appendRideRecordMonthList(List<RideRecordMonth> target, List<RideRecordMonth> source) {
		Iterator<RideRecordMonth> iterator = source.iterator();
		RideRecordMonth targetLastMonth = null;
		if (target != null && target.size() > 0) {
			targetLastMonth = target.get(target.size() - 1);
		}

		// With an empty target nothing is added; loadHistory only calls this when the list already
		// holds months.
		if (targetLastMonth != null) {
			int targetLastMonthInMonth = targetLastMonth.getMonth();
			RideRecordMonth sourceFirst = iterator.next();
			if (sourceFirst != null) {
				int sourceFirstMonthInYear = sourceFirst.getMonth();
				// Month index alone matches across years, so the first records' year and month are
				// compared too. Month 3 of two different years is therefore appended as a separate
				// entry rather than merged.
				if (targetLastMonthInMonth == sourceFirstMonthInYear
						&& isSameMonth(targetLastMonth.getRideRecords().get(0), sourceFirst.getRideRecords().get(0))) {
					targetLastMonth.getRideRecords().addAll(sourceFirst.getRideRecords());
					float maxTotalDistance = targetLastMonth.getTotalDistance() + sourceFirst.getTotalDistance();
					float maxTotalRideTime = targetLastMonth.getTotalDistance() / targetLastMonth.getAverageSpeed()
					+ sourceFirst.getTotalDistance() / sourceFirst.getAverageSpeed();
					float maxAverageSpeed = maxTotalDistance / maxTotalRideTime;

					targetLastMonth.setTotalDistance(maxTotalDistance);
					targetLastMonth.setAverageSpeed(maxAverageSpeed);
				} else {
					target.add(sourceFirst);
				}

				// Months after the first are appended as they are, with their totals already
				// computed by splitToMonth.
				while (iterator.hasNext()) {
					target.add(iterator.next());
				}
			}
		}
	}

	/**
	 * Records are read and grouped on the background thread; onPostExecute runs on the main
	 * thread, where it updates the cursor, merges the months and notifies the listener.
	 */
	public void loadHistory() {
		new AsyncTask<Void, Void, List<RideRecordMonth>>() {

			@Override
			protected List<RideRecordMonth> doInBackground(Void... params) {
				List<RideRecord> loaded = RideRecord.getRideRecords(lastStartTime, LOAD_SIZE, false);
				loadRideCount += loaded.size();
				return splitToMonth(loaded);
			}

			@Override
			protected void onPostExecute(List<RideRecordMonth> result) {
				DebugLog.log("onPostExecute:" + result);
				if (result != null && result.size() > 0) {
					int loadedSizeBefore = rideRecordMonths.size();

					RideRecordMonth resultLast = result.get(result.size() - 1);
					List<RideRecord> rideRecords = resultLast.getRideRecords();
					// The cursor becomes the start time of the final record of this page, which is
					// the last record of the last group.
					lastStartTime = rideRecords.get(rideRecords.size() - 1).getStartTime();

					if (rideRecordMonths.size() > 0) {
						appendRideRecordMonthList(rideRecordMonths, result);
					} else {
						// On the first page the groups are taken as they are, with no merge.
						rideRecordMonths.addAll(result);
					}

					notifyDataUpdated();
				}
			}

		}.execute();
	}

	private void notifyDataUpdated() {
		if (mDataUpdatedListener != null) {
			mDataUpdatedListener.onDataUpdated();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setHostChildFragmentManager(getChildFragmentManager());
		if (savedInstanceState == null) {
			addSubFragment(R.id.statistics_content, new HistoryRideStatisticsFragment(), "HistoryRideStatisticsFragment");
		}

		// The cursor starts at the current time for the first page.
		lastStartTime = System.currentTimeMillis();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_statistics, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
	}

	private void init() {
		loadHistory();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rideRecordMonths.clear();
		loadRideCount = 0;
		// Clears the list, the count and the cursor, so the next init reloads from now.
		lastStartTime = System.currentTimeMillis();
	}

	/**
	 * Clicks the back view of the day statistics when it is visible and reports the key as
	 * handled; otherwise returns false.
	 */
	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK){
			View backView = activity.findViewById(R.id.todayridestatistics_back);
			if (backView != null && backView.getVisibility() == View.VISIBLE) {
				backView.performClick();
				handled = true;
			}
		}

		return handled;
	}
}
