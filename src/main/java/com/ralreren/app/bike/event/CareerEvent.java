package com.ralreren.app.bike.event;

/**
 * 骑行生涯数据有变化（删除了骑行记录），生涯页重新获取.
 */
public class CareerEvent {
}
