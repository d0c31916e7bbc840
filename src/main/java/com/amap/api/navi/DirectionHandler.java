/*
 * Provides the default callbacks that CyclingDirection and CyclingImp call. Navigation text is
 * spoken through a SpeechEngine, and speech is stopped on pause and on destroy. The other
 * callbacks do nothing, and onNaviBackClick returns false.
 */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.CyclingInfo;

/**
 * Direction回调接口定义
 * Navi组件根据TTS回调将导航文字输出
 *
 */
public class DirectionHandler {

    private SpeechEngine speech;

    /**
     * 构造方法
     *
     * @param context
     *         上下文
     */
    public DirectionHandler(Context context) {
        // The speech engine is created once per handler and is used by the pause, destroy and text
        // callbacks.
        this.speech = new SpeechEngine(context);
    }

    /**
     * 暂停回调
     */
    public void onPause() {
        speech.stop();
    }

    /**
     * 恢复回调
     */
    public void onResume() {
    }

    /**
     * 销毁回调
     */
    public void onDestroy() {
        speech.stop();
    }

    /**
     * Navi初始化失败回调
     */
    public void onInitNaviFailure() {

    }

    /**
     * 规划路径失败回调
     *
     * @param i
     *         错误码
     */
    public void onCalculateRouteFailure(int i) {

    }

    /**
     * 偏航回调接口
     */
    public void onReCalculateRouteForYaw() {

    }

    /**
     * 到达目的地回调接口
     */
    public void onArriveDestination() {

    }

    /**
     * 导航返回回调接口
     *
     * @return false
     */
    public boolean onNaviBackClick() {
        // The result is returned to the navigation view as CyclingImp's answer to a back click.
        return false;
    }

    /**
     * 导航停止回调接口
     */
    public void onNaviCancel() {

    }

    /**
     * 更新TTS文字回调接口
     */
    public void onGetNavigationText(int type, String text) {
        // Only the text is spoken; the type code is ignored.
        speech.play(text);
    }

    /**
     * 更新导航引导信息回调
     *
     * @param naviInfo
     *         导航信息
     */
    public void onNaviInfoUpdate(CyclingInfo naviInfo) {

    }

}
