/*
 * Enumerates the nine cost items shown for an activity, each bound to a string resource for its
 * label and a drawable selector for its icon. The remaining fields start empty with type 0 and are
 * filled in through setters.
 */
package com.ralreren.app.bike.bean;

import com.ralreren.app.bike.R;

public enum Cost {

	INSURANCE(R.string.biu_detail_insurance, R.drawable.bottom_insurance_selector, "", 0, "", "", ""),
	SHUTTLEBUS(R.string.biu_detail_shuttleBus, R.drawable.bottom_shuttlebus_selector, "", 0, "", "", ""),
	CAMERARENTING(R.string.biu_detail_cameraRenting, R.drawable.bottom_camerarenting_selector, "", 0, "", "", ""),
	CATERING(R.string.biu_detail_catering, R.drawable.bottom_catering_selector, "", 0, "", "", ""),
	EQUIPMENT(R.string.biu_detail_equipment, R.drawable.bottom_equipment_selector, "", 0, "", "", ""),
	AIRFARE(R.string.biu_detail_airfare, R.drawable.bottom_airfare_selector, "", 0, "", "", ""),
	BIKERENTING(R.string.biu_detail_bikeRenting, R.drawable.bottom_bikerenting_selector, "", 0, "", "", ""),
	HOTEL(R.string.biu_detail_hotel, R.drawable.bottom_hotel_selector, "", 0, "", "", ""),
	ACTIVITY(R.string.biu_detail_activity, R.drawable.bottom_activity_selector, "", 0, "", "", "");

	/**
	 * Values for the type field; every constant starts at 0, which matches none of these until
	 * setType runs.
	 */
	public static final int TYPE_CHARGE = 1; // 实收
	public static final int TYPE_FREE = 2; // 包含
	public static final int TYPE_PRESENT = 3; // 赠送

	/**
	 * name and image hold Android resource ids from R, not text or bitmaps.
	 */
	private int name;
	private int image;
	private String value; // 金额
	private int type;
	private String title; // 标题
	private String desc;
	private String url;

	Cost(int name, int image, String value, int type, String title, String desc, String url) {
		this.name = name;
		this.image = image;
		this.value = value;
		this.type = type;
		this.title = title;
		this.desc = desc;
		this.url = url;
	}

	public String getValue() {
		return value;
	}

	public int getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	/**
	 * Enum constants are single shared instances, so every setter here changes the value seen by
	 * all code using that constant, and the change lasts until it is overwritten.
	 */
	public void setName(int name) {
		this.name = name;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
