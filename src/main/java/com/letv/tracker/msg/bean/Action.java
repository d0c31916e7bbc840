/*
 * Records one named action and stamps its time in milliseconds at construction; the name and time
 * are then fixed. Properties live in a HashMap, so a repeated key replaces the earlier value and
 * order is not kept.
 */
package com.letv.tracker.msg.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次动作：名称、描述、属性和发生时间
 */
public class Action {

	private final long time;
	private final String action;
	private String des;
	private Map<String, String> props = new HashMap<String, String>();

	public Action(String name) {
		this.action = name;
		this.time = System.currentTimeMillis();
	}

	public long getTime() {
		return time;
	}

	public String getAction() {
		return action;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Map<String, String> getProps() {
		return props;
	}

	public void addProp(String key, String value) {
		props.put(key, value);
	}
}
