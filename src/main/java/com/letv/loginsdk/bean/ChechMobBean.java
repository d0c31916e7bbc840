/*
 * Serializable holder for a single result string; being text, it must be checked with equals.
 */
package com.letv.loginsdk.bean;

/**
 * 手机号/邮箱是否已注册："1" 已注册，"0" 未注册
 */
public class ChechMobBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
