/*
 * Serializable bean with one public string field, size298.
 */
package com.letv.loginsdk.bean;

/**
 * 头像上传结果
 */
public class PostHeadBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	public String size298;
}
