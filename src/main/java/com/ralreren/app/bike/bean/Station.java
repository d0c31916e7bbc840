/*
 * Holds station rows with a String total; each station has a location, a place name and an int
 * restNum.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

public class Station {
	public String total;

	public List<Stations> rows;

	public class Stations {
		public String id; // id
		public String name; // 名称
		public Location location;
		public String locationName; // 地区名
		public int restNum;

		public class Location {
			public String lan; // 经度
			public String lat; // 纬度
		}
	}
	
}
