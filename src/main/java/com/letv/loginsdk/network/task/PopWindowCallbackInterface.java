/*
 * Receives a plain choice, a province and city pair, or the window's shown or dismissed state.
 */
package com.letv.loginsdk.network.task;

/**
 * 弹出窗口选择结果回调
 */
public interface PopWindowCallbackInterface {

	void getCallBackData(String data);

	void getAreaCallBackData(String province, String city);

	void getPopWindowShowOrDismiss(boolean isDismiss);
}
