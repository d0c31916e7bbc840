/*
 * Describes one of the user's road books: name, status, mileage, start and end points with GPS
 * records, its spots and its route images. Fields are private behind plain getters and setters,
 * while the nested point classes use public fields and are non-static inner classes that need an
 * enclosing instance.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

public class MyRoadBook {
	private String id; // id
	private int status;
	private String name; // 名称
	private String mileage;
	/**
	 * Elements are RoadDetail.Spots, not the Spot class declared below, so each spot has a name, a
	 * desc and a list of SpotImage rather than a num and string paths.
	 */
	private List<RoadDetail.Spots> spots;
	private BeginPoint beginPoint;
	private EndPoint endPoint;
	/**
	 * Stored separately from spots; setSpots does not update it, so callers must keep the two in
	 * step themselves.
	 */
	private int spotsCount;
	private String routeImgUrl;
	private String routeSmallImgUrl;

	public class BeginPoint {
		public String id; // id
		public String name; // 名称
		public String desc;
		public String sort; // 排序编号
		public GpsRecord gpsRecord;
		public String ts; // 东八区时间 hh:mm
	}

	public class EndPoint {
		public String id; // id
		public String name; // 名称
		public String desc;
		public String sort; // 排序编号
		public GpsRecord gpsRecord;
		public String ts; // 东八区时间 hh:mm
	}

	public class Spot {
		public String num; // 序号
		public String name; // 名称
		public String desc;
		public List<String> images; // 图片路径
	}

	/**
	 * Shared by BeginPoint and EndPoint; the coordinates are strings, so any numeric use needs
	 * parsing first.
	 */
	public class GpsRecord {
		public String lon; // 经度
		public String lat; // 纬度
		public String ts; // 时间 hh:mm
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getMileage() {
		return mileage;
	}

	public List<RoadDetail.Spots> getSpots() {
		return spots;
	}

	public BeginPoint getBeginPoint() {
		return beginPoint;
	}

	public EndPoint getEndPoint() {
		return endPoint;
	}

	public int getSpotsCount() {
		return spotsCount;
	}

	public String getRouteImgUrl() {
		return routeImgUrl;
	}
	
	public String getRouteSmallImgUrl() {
		return routeSmallImgUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setSpots(List<RoadDetail.Spots> spots) {
		this.spots = spots;
	}

	public void setBeginPoint(BeginPoint beginPoint) {
		this.beginPoint = beginPoint;
	}

	public void setEndPoint(EndPoint endPoint) {
		this.endPoint = endPoint;
	}

	public void setSpotsCount(int spotsCount) {
		this.spotsCount = spotsCount;
	}

	public void setRouteImgUrl(String routeImgUrl) {
		this.routeImgUrl = routeImgUrl;
	}

	public void setRouteSmallImgUrl(String routeSmallImgUrl) {
		this.routeSmallImgUrl = routeSmallImgUrl;
	}

}
