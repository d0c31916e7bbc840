/*
 * Serializable holder for a single int result, 0 until set.
 */
package com.letv.loginsdk.bean;

/**
 * 修改用户信息结果
 */
public class UpdateUserInfoBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
