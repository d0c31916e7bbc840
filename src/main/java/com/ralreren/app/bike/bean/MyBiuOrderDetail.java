package com.ralreren.app.bike.bean;

import java.util.List;

/**
 * status and payStatus are Strings and durationDay an int, unlike MyBiuOrder; convert when copying
 * between them.
 */
public class MyBiuOrderDetail {

	public String CSPhone; // 客服电话
	public int durationDay; // 天数
	public String orderListImgUrl;
	public Payer payer; // 联系人
	public int passenger; // 乘车人数
	public String departureDate; // 出行时间
	public String showTime; // 显示时间
	public String biuOrderId; // 订单号
	public String status; // 订单状态
	public String payStatus; // 支付状态
	public String totalCosts; // 付款金额
	public String activityName; // 活动名称
	public String activityDesc; // 活动简短描述
	public String cityName; // 城市名称
	public String scheduledDate;
	public List<Partner> partner; // 同乘人
	public BiuActivityDetail biuActivity; // 活动详情
}
