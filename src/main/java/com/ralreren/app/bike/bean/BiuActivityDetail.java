/*
 * Describes one activity in full: its name, city, cost breakdown, booking window, road books and
 * day-by-day journey. The outer class keeps private fields behind getters and setters, while the
 * nested cost, journey and route-point classes expose public fields. Every nested class is a
 * non-static inner class, so building one by hand needs an enclosing instance, for example
 * detail.new Journey(). Getters hand back the stored lists and objects themselves, so changes made
 * through them show up in this object.
 */
package com.ralreren.app.bike.bean;

import java.util.ArrayList;
import java.util.List;

public class BiuActivityDetail {
	private String id; // id
	private String name; // 名称
	private String topVideo;
	private String cityId;
	private String cityName;
	private String totalCosts; // 费用
	private CostsDetail costsDetail;
	private String bookNotice; // 预定须知
	/**
	 * Held as a plain int day count; nothing here relates it to avaBeginDay or avaEndDay.
	 */
	private int predetermineDay; // 需提前预定
	private String avaBeginDay; // 开始可售日期
	private String avaEndDay; // 结束可售日期
	/**
	 * Declared as ArrayList rather than List, so its setter and getter only take and give that
	 * concrete type.
	 */
	private ArrayList<String> invalidDay;
	private List<RoadBooks> roadBooks;
	private List<Journey> journey;

	public String getBookNotice() {
		return bookNotice;
	}

	public void setBookNotice(String bookNotice) {
		this.bookNotice = bookNotice;
	}

	public int getPredetermineDay() {
		return predetermineDay;
	}

	public void setPredetermineDay(int predetermineDay) {
		this.predetermineDay = predetermineDay;
	}

	public String getAvaBeginDay() {
		return avaBeginDay;
	}

	public String getAvaEndDay() {
		return avaEndDay;
	}

	public void setAvaBeginDay(String avaBeginDay) {
		this.avaBeginDay = avaBeginDay;
	}

	public void setAvaEndDay(String avaEndDay) {
		this.avaEndDay = avaEndDay;
	}

	public ArrayList<String> getInvalidDay() {
		return invalidDay;
	}

	public void setInvalidDay(ArrayList<String> invalidDay) {
		this.invalidDay = invalidDay;
	}

	/**
	 * Nine cost items, each with the same five fields (value, desc, url, title and an int type);
	 * Cost declares the constants 1 to 3 for a type field and has one enum constant for each item
	 * here.
	 */
	public class CostsDetail {
		public Insurance insurance;
		public ShuttleBus shuttleBus;
		public CameraRenting cameraRenting;
		public Catering catering;
		public Equipment equipment;
		public Airfare airfare;
		public BikeRenting bikeRenting;
		public Hotel hotel;
		public Activity activity;

		public class Insurance {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class ShuttleBus {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class CameraRenting {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class Catering {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class Equipment {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class Airfare {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class BikeRenting {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class Hotel {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}

		public class Activity {
			public String value;
			public String desc;
			public String url;
			public String title;
			public int type;
		}
	}

	/**
	 * One day of the trip, pairing a daily map string with the list of route points for that day;
	 * the list keeps the order it was given in.
	 */
	public class Journey {
		public int no; // 第N天
		public String dailyMap;
		public List<RoutePoint> routePoint;

		public class RoutePoint {
			public String desc;
			public String ts; // 时间 hh:mm
			public Gps gps;

			public class Gps {
				public String lon; // 经度
				public String lat; // 纬度
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTopVideo() {
		return topVideo;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getTotalCosts() {
		return totalCosts;
	}

	public CostsDetail getCostsDetail() {
		return costsDetail;
	}

	public List<RoadBooks> getRoadBooks() {
		return roadBooks;
	}

	public List<Journey> getJourney() {
		return journey;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Writes to name, the same field as setName, so whichever of the two runs last decides what
	 * getName returns.
	 */
	public void setTitle(String title) {
		this.name = title;
	}

	public void setTopVideo(String topVideo) {
		this.topVideo = topVideo;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setTotalCosts(String totalCosts) {
		this.totalCosts = totalCosts;
	}

	public void setCostsDetail(CostsDetail costsDetail) {
		this.costsDetail = costsDetail;
	}

	public void setRoadBooks(List<RoadBooks> roadBooks) {
		this.roadBooks = roadBooks;
	}

	public void setJourney(List<Journey> journey) {
		this.journey = journey;
	}

}
