/*
 * Summarises one booked order for a list; status is an int here while durationDay is a String.
 */
package com.ralreren.app.bike.bean;

public class MyBiuOrder {
	public String biuOrderId;
	public String activityName; // 活动名称
	public String cityName; // 城市
	public String totalCosts; // 价格
	public String orderListImgUrl; // 活动缩略图
	public int status;
	public String activityDesc; // 活动短描述
	public String departureDate; // 出发时间
	public String durationDay;
	public String onlineDate;
	public String scheduledDate;
}
