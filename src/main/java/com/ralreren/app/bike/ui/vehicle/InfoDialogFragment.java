/*
 * Shows the current ride's distance, elapsed time and average speed in a blurred dialog, in miles
 * or kilometres according to the user's setting. In onViewCreated it subscribes to the current
 * RideTask for distance and time callbacks, and it unsubscribes in onDestroyView. Each callback
 * becomes a Message posted to a Handler. The Handler holds the fragment only weakly and updates
 * the text views. Speed is derived from the latest distance and the last time tick. With no ride
 * running, the fields show zeros.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseDialogFragment;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ridetask.RideTask;
import com.ralreren.app.bike.ridetask.RideTaskManager;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.TimeUtils;

import java.lang.ref.WeakReference;
import com.ralreren.app.bike.data.User;

public class InfoDialogFragment extends BaseDialogFragment implements RideTask.TaskDistanceListener, RideTask.TaskTimeListener {
    /**
     * Kilometres-to-miles factor; distances from RideTask are treated as kilometres.
     */
    private static final float KM2MI = 0.6213712F;
    /**
     * Milliseconds per hour, 3,600,000, used to turn elapsed ms into hours for speed.
     */
    private static final float MILLIS2HOUR = 3.6E06F;
    /**
     * Message codes for the two kinds of update handled by MyHandler.
     */
    private static final int UPDATE_MILE = 17;
    private static final int UPDATE_TIME = 18;
    @BindView(R.id.info_mile)
    TextView mMileView;
    @BindView(R.id.info_mile_unit)
    TextView mMileUnitView;
    @BindView(R.id.info_time)
    TextView mTimeView;
    @BindView(R.id.info_speed)
    TextView mSpeedView;
    @BindView(R.id.info_speed_unit)
    TextView mSpeedUnitView;

    private int mUserMeasure;

    /**
     * Last elapsed time from onTick; used as the divisor when a distance update computes speed.
     */
    private long mMills;
    /**
     * Created with the fragment, so it runs messages on the looper of the thread that constructed
     * the fragment.
     */
    private final MyHandler mHandler = new MyHandler(this);

    public InfoDialogFragment() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_scooter_info;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here rather than at creation because the dialog exists by onResume.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * These three overrides supply the base dialog's blur settings: RenderScript on, downscale
     * factor 2, radius 1.
     */
    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return 2f;
    }

    @Override
    protected int getBlurRadius() {
        return 1;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view creation; a measure change while the dialog is open is not reflected.
        mUserMeasure = AppData.getUserMeasure();
        // measure 2: imperial units
        if (mUserMeasure == User.MEASURE_ENGLISH) {
            mMileUnitView.setText(getString(R.string.scooter_board_mile) + "(mi)");
            mSpeedUnitView.setText(getString(R.string.scooter_board_speed) + "(mph)");
        } else {
            mMileUnitView.setText(getString(R.string.scooter_board_mile) + "(km)");
            mSpeedUnitView.setText(getString(R.string.scooter_board_speed) + "(km/h)");
        }

        // Listeners are registered on whatever ride task is current now; onDestroyView unregisters
        // from the task current then.
        RideTask currentRideTask = RideTaskManager.fromApplication().getCurrentRideTask();
        if (currentRideTask != null) {
            currentRideTask.registerTaskDistanceListener(this);
            currentRideTask.registerTaskTimeListener(this);
        } else {
            // With no ride, the placeholders stay until the dialog is recreated, since nothing
            // else updates them.
            mMileView.setText("0.0");
            mTimeView.setText("00:00:00");
            mSpeedView.setText("0.0");
        }
    }

    @Override
    public void onDestroyView() {
        RideTask currentRideTask = RideTaskManager.fromApplication().getCurrentRideTask();
        if (currentRideTask != null) {
            currentRideTask.unregisterTaskDistanceListener(this);
            currentRideTask.unregisterTaskTimeListener(this);
        }
        super.onDestroyView();
    }

    @OnClick(R.id.info_close)
    void closeDialog() {
        this.dismiss();
    }

    @Override
    public void onDistanceChanged(float distance) {
        // The distance is posted instead of applied directly, so the view work runs on the
        // handler's thread, not in the caller's.
        Message msg = Message.obtain();
        msg.what = UPDATE_MILE;
        msg.obj = distance;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onTick(long mills) {
        // Stored immediately, not on the handler, so a distance update processed later already
        // sees the newest time.
        mMills = mills;

        Message msg = Message.obtain();
        msg.what = UPDATE_TIME;
        msg.obj = mills;
        mHandler.sendMessage(msg);
    }

    /**
     * Worked example: 5 km over mMills 1,800,000 gives 1,800,000 / 3,600,000 = 0.5 h, so 10 km/h.
     * In imperial mode the displayed distance is 5 × 0.6213712 ≈ 3.1 mi and the speed is 10 ×
     * 0.6213712 ≈ 6.21 mph.
     */
    private void updateDistanceView(float distance) {

        if (mUserMeasure == User.MEASURE_ENGLISH) {
            mMileView.setText(DecimalUtils.format0_0TextDown(distance * KM2MI));
            // The guard avoids dividing by zero hours before the first tick and shows 0 while
            // nothing has been ridden.
            if (mMills > 0 && distance > 0) {
                mSpeedView.setText(DecimalUtils.format0_00Text(((distance / (mMills / MILLIS2HOUR)) * KM2MI)));
            } else {
                mSpeedView.setText(DecimalUtils.format0_00Text(0.0f));
            }
        } else {
            mMileView.setText(DecimalUtils.format0_0TextDown(distance));
            if (mMills > 0 && distance > 0) {
                mSpeedView.setText(DecimalUtils.format0_00Text((distance / (mMills / MILLIS2HOUR))));
            } else {
                mSpeedView.setText(DecimalUtils.format0_00Text(0.0f));
            }
        }
    }

    /**
     * A static class with a weak reference, so queued messages do not keep a dismissed fragment in
     * memory.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<InfoDialogFragment> mFragment;

        public MyHandler(InfoDialogFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            InfoDialogFragment fragment = mFragment.get();
            // Views are null after unbinding, so late messages arriving after the view is
            // destroyed are dropped.
            if (fragment == null || fragment.mMileView == null || fragment.mTimeView == null
                    || fragment.mSpeedView == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_MILE:
                    // Updates are skipped while hidden; the next message after showing again
                    // refreshes the text.
                    if (!fragment.isHidden()) {
                        float distance = (float) msg.obj;
                        fragment.updateDistanceView(distance);
                    }
                    break;
                case UPDATE_TIME:
                    if (!fragment.isHidden()) {
                        fragment.mTimeView.setText(TimeUtils.formatTime((long) msg.obj));
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

}
