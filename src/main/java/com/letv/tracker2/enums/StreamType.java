package com.letv.tracker2.enums;

/**
 * 码流
 */
public enum StreamType {
}
