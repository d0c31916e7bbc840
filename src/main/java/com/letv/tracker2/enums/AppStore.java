package com.letv.tracker2.enums;

/**
 * App的下载来源
 */
public enum AppStore {
}
