package com.ralreren.app.bike.event;

/**
 * 解绑了一辆车，仍有其它车辆绑定.
 */
public class UnbindEvent {
}
