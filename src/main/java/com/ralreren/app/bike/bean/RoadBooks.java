package com.ralreren.app.bike.bean;

public class RoadBooks {
	public String id; // id
	public String name; // 名称
	/**
	 * A String here, while RoadDetail and MyRoadBook keep spotsCount as an int.
	 */
	public String spotsCount; // 景点数量
	public String mileage;
	public String routeSmallImgUrl;
	public BeginPoint beginPoint;
	public EndPoint endPoint;

	public class BeginPoint {
		public String name; // 名称
		public String lon; // 经度
		public String lat; // 纬度
	}

	public class EndPoint {
		public String name; // 名称
		public String lon; // 经度
		public String lat; // 纬度
	}
}
