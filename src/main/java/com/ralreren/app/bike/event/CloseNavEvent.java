package com.ralreren.app.bike.event;

/**
 * 关闭导航页（车辆解绑或结束导航时）.
 */
public class CloseNavEvent {
}
