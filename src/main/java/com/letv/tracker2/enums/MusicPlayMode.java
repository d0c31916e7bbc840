package com.letv.tracker2.enums;

/**
 * 音乐播放模式
 */
public enum MusicPlayMode {
}
