/*
 * Serializable holder for one URL string, null until set by its setter.
 */
package com.letv.loginsdk.bean;

/**
 * 图片验证码地址
 */
public class GetverificationBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
