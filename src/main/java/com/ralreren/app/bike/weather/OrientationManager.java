/*
 * Combines accelerometer and magnetic-field readings into a compass heading, offsets it by a
 * stored wind angle and pushes the result to registered OrientationListener objects. Sensor
 * listening starts when the first listener registers and stops when the last one is removed, with
 * isRunning tracking which state is current. Each sensor event stores the newest reading of its
 * kind, then calculateOrientation rebuilds the rotation matrix from both arrays and reports the
 * previous and new target values. A shared instance is obtained through fromApplication.
 */
package com.ralreren.app.bike.weather;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ralreren.app.bike.RalrerenBike;

import java.util.ArrayList;
import java.util.List;

/**
 * 方向传感器管理器
 */
public class OrientationManager {
    private Context context;
    /**
     * Shared instance, created lazily by fromApplication.
     */
    private static OrientationManager orientationManager;

    //定向监听器
    private List<OrientationListener> orientationListeners = new ArrayList<>();

    /**
     * Value reported as the previous direction; it is set to the last target after every callback
     * round.
     */
    private float mDirection;            // 当前方向
    private float mTargetDirection;     // 目标方向
    private SensorManager sensorManager; //传感器管理器
    private Sensor accelerometer;//加速度传感器
    private Sensor magnetic;//磁场传感器
    /**
     * Replaced by the event's own value array on each matching sensor event, not copied into.
     */
    private float accelerometerValues[] = new float[3];//加速度传感器数据
    private float magneticFieldValues[] = new float[3];//地磁场传感器数据
    private boolean isRunning;//是否注册监听
    /**
     * Stays -1 until setWindDegreeValue is called, so the target is then the negated azimuth minus
     * one.
     */
    private int windDegreeValue = -1;//风向角度

    /**
     * 监听传感器变化的监听器
     */
    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values;
            }
            // Runs after an event from either sensor, so the heading is recomputed using the
            // newest reading of one sensor and the last stored reading of the other.
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public OrientationManager(Context context) {
        this.context = context;
        sensorManager =(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // 获取加速度传感器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 获取地磁场传感器
        magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Lazily builds the shared instance with the Context that RalrerenBike.getInstance() returns;
     * synchronized so concurrent first calls create only one.
     */
    public static final synchronized OrientationManager fromApplication() {
        if (orientationManager == null) {
            orientationManager = new OrientationManager(RalrerenBike.getInstance());
        }
        return orientationManager;
    }

    /**
     * 注册定向监听器
     * @param listener
     */
    public void registerListener(OrientationListener listener){
        // Every registration resets both directions, so the next callback reports a previous
        // direction of 0.
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        orientationListeners.add(listener);
        if (!isRunning) {
            start();
        }
    }

    /**
     * 解除定向监听器
     * @param listener
     */
    public void unregisterListener(OrientationListener listener){
        orientationListeners.remove(listener);
        // Sensors stay registered while any listener remains.
        if(orientationListeners.isEmpty() && isRunning){
            stop();
        }
    }

    /**
     * 设置风向角度
     * @param degree
     */
    public void setWindDegreeValue(int degree){
        // Only stored here; listeners see the new value on the next sensor event.
        windDegreeValue = degree;
    }

    /**
     * 开始加速度传感器和地磁场传感器的监听
     */
    private void start() {
        if (sensorManager != null) {
            isRunning = true;
            // The accelerometer is sampled at game rate and the magnetic sensor at the slower UI
            // rate.
            sensorManager.registerListener(mOrientationSensorEventListener, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(mOrientationSensorEventListener, magnetic,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 计算方向
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];

        // Skips the update when the library cannot form a rotation matrix from the current
        // readings.
        if (!SensorManager.getRotationMatrix(R, null, accelerometerValues,
                magneticFieldValues)) {
            return;
        }
        SensorManager.getOrientation(R, values);

        // values[0] is the azimuth in radians; only this element is used.
        values[0] = (float) Math.toDegrees(values[0]);

        // Example: azimuth 30 degrees with wind 90 gives -30 + 90 = 60.
        mTargetDirection = -values[0]+windDegreeValue;

        for(OrientationListener listener:orientationListeners){
            listener.onOrientationChanged(mDirection,mTargetDirection,windDegreeValue);
        }
        mDirection = mTargetDirection;
    }

    private void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(mOrientationSensorEventListener);
        }
        isRunning = false;
    }
}
