/*
 * A TrackerException subtype, so callers can catch server failures separately.
 */
package com.letv.tracker.error;

/**
 * 服务器返回失败状态码
 */
public class TrackerServerException extends TrackerException {

	public TrackerServerException(String msg) {
		super(msg);
	}
}
