package com.letv.loginsdk.bean;

/**
 * 一次请求结果的附加信息：服务器错误码、提示、原始数据
 */
public class DataHull {

	/** 服务器错误码，例如 1014 token 失效 */
	public int errMsg;

	/** 服务器提示 */
	public String message;

	/** 原始响应数据 */
	public byte[] sourceData;

	public String markId;
}
