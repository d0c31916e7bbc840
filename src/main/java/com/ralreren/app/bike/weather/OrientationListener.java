package com.ralreren.app.bike.weather;

/**
 * 定向监听器，监听方向的变化
 */
public interface OrientationListener {

    /**
     * 方向的变化监听器
     *
     * @param direction 当前方向
     * @param targetDirection    目标方向
     * @param windDegree 风向角度值
     */
    void onOrientationChanged(float direction, float targetDirection,int windDegree);
}
