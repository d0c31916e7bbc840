/*
 * Serializable result of a login or registration: reply status, message and error code, the sso
 * token, and the user's uid, names, picture strings in several sizes, email and mobile.
 * LetvThirdLoginActivity gets one from UserParser and passes it back in a Bundle under userBean.
 */
package com.letv.loginsdk.bean;

/**
 * 登录/注册结果：状态、sso token 和用户信息
 */
public class UserBean implements LetvBaseBean {

	/**
	 * The bean is serialized when it is put in a Bundle, and reading it back needs a matching
	 * class version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * status and errorCode are ints that read 0 until set; the third-party web login builds its
	 * reply with status 1.
	 */
	private int status;
	private String message;
	private int errorCode;
	private String ssoTK;
	private String uid;
	private String username;
	private String nickname;
	private String picture;
	private String picture200x200;
	private String picture70x70;
	private String picture50x50;
	private String email;
	private String mobile;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getSsoTK() {
		return ssoTK;
	}

	public void setSsoTK(String ssoTK) {
		this.ssoTK = ssoTK;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicture200x200() {
		return picture200x200;
	}

	public void setPicture200x200(String picture200x200) {
		this.picture200x200 = picture200x200;
	}

	public String getPicture70x70() {
		return picture70x70;
	}

	public void setPicture70x70(String picture70x70) {
		this.picture70x70 = picture70x70;
	}

	public String getPicture50x50() {
		return picture50x50;
	}

	public void setPicture50x50(String picture50x50) {
		this.picture50x50 = picture50x50;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
