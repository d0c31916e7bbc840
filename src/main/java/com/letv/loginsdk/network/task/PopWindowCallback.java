/*
 * Empty implementation of PopWindowCallbackInterface whose three methods do nothing, letting a
 * subclass override only those it uses.
 */
package com.letv.loginsdk.network.task;

/**
 * 接口回调
 * 
 */
public class PopWindowCallback implements PopWindowCallbackInterface{

	@Override
	public void getCallBackData(String data) {
		
	}

	@Override
	public void getAreaCallBackData(String province, String city) {

	}

	@Override
	public void getPopWindowShowOrDismiss(boolean isDismiss) {
	}
	
}
