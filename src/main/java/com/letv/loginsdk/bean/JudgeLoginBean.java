/*
 * Serializable holder for a uid and an sso token string.
 */
package com.letv.loginsdk.bean;

/**
 * checkTk 结果：token 所属用户的 uid
 */
public class JudgeLoginBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Public as well as wrapped by accessors, so it can be written directly.
	 */
	public String uid;
	private String ssoTK;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSsoTK() {
		return ssoTK;
	}

	public void setSsoTK(String ssoTK) {
		this.ssoTK = ssoTK;
	}

}
