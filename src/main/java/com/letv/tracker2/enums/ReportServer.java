/*
 * Selects the report target; PROD is its only constant.
 */
package com.letv.tracker2.enums;

/**
 * 上报服务器
 */
public enum ReportServer {
	PROD
}
