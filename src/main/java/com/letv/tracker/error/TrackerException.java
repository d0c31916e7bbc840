/*
 * Unchecked, so tracker failures can propagate without throws clauses; it can optionally keep the
 * underlying cause.
 */
package com.letv.tracker.error;

/**
 * 统计SDK内部错误（发送、保存、构建消息失败）
 */
public class TrackerException extends RuntimeException {

	public TrackerException(String msg) {
		super(msg);
	}

	public TrackerException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
