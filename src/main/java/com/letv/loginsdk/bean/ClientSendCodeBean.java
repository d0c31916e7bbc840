/*
 * Serializable holder for a send-code reply: an int error code, a message, and a status kept as a
 * String.
 */
package com.letv.loginsdk.bean;

/**
 * 发送验证码结果，status "1" 为已发送
 */
public class ClientSendCodeBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	/**
	 * A String, so compare it with equals, not as an int.
	 */
	private String status;
	private String message;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
