package com.letv.tracker2.enums;

/**
 * 播放开始方式
 */
public enum PlayStart {
}
