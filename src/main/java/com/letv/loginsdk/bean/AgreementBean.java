/*
 * Serializable holder for a server reply giving a URL plus its status, message and error code,
 * with plain getters and setters; the int fields read 0 until set.
 */
package com.letv.loginsdk.bean;

/**
 * 服务条款地址
 */
public class AgreementBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	private int status;
	private String message;
	private int errorCode;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
