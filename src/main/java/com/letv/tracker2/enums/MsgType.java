/*
 * Plain constants with no fields; identity and name are all they carry.
 */
package com.letv.tracker2.enums;

/**
 * 消息类型，名字即本地缓存文件名的前缀
 */
public enum MsgType {
	App, Event, Widget, MusicPlay, VideoPlay, Environment, Batch
}
