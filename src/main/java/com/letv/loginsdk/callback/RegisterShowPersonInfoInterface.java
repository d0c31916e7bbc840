/*
 * Single-method callback that receives one boolean and returns nothing.
 */
package com.letv.loginsdk.callback;

/**
 * 注册成功后是否显示个人信息页
 */
public interface RegisterShowPersonInfoInterface {

	void showPersonInfo(boolean showFlag);
}
