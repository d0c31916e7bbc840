/*
 * Describes one route in detail: name, short description, mileage, begin and end points, the list
 * of spots with their images, and a track of coordinate points. Nested classes are non-static
 * inner classes with public string fields; MyRoadBook reuses Spots for its own spot list.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

public class RoadDetail {
	private String id; // id
	private String desc; // 简短描述
	private String name; // 名称
	private String routeImgUrl;
	private String mileage; // 路程
	/**
	 * Kept apart from spots; setSpots does not change it, so it can differ from spots.size().
	 */
	private int spotsCount; // 景点数量
	private BeginPoint beginPoint;
	private EndPoint endPoint;
	private List<Spots> spots;
	private List<Track> track;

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

	/**
	 * Each image carries a name and two URLs, bigUrl and smallUrl.
	 */
	public class SpotImage {
		public String name; // 图片名称
		public String bigUrl;
		public String smallUrl;
	}

	public class Spots {
		public String name; // 名称
		public String desc; // 描述
		public List<SpotImage> images;
	}

	/**
	 * One coordinate of the route line; track keeps its points in list order, with lon and lat as
	 * strings.
	 */
	public class Track {
		public String lon; // 经度
		public String lat; // 纬度
	}

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}
	
	public String getRouteImgUrl() {
		return routeImgUrl;
	}

	public String getMileage() {
		return mileage;
	}

	public int getSpotsCount() {
		return spotsCount;
	}

	public BeginPoint getBeginPoint() {
		return beginPoint;
	}

	public EndPoint getEndPoint() {
		return endPoint;
	}

	public List<Spots> getSpots() {
		return spots;
	}

	public List<Track> getTrack() {
		return track;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRouteImgUrl(String routeImgUrl) {
		this.routeImgUrl = routeImgUrl;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setSpotsCount(int spotsCount) {
		this.spotsCount = spotsCount;
	}

	public void setBeginPoint(BeginPoint beginPoint) {
		this.beginPoint = beginPoint;
	}

	public void setEndPoint(EndPoint endPoint) {
		this.endPoint = endPoint;
	}

	public void setSpots(List<Spots> spots) {
		this.spots = spots;
	}

	public void setTrack(List<Track> track) {
		this.track = track;
	}

}
