/*
 * Holds a list of activity rows together with a total kept as a String, which nothing here checks
 * against the size of rows.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

public class BiuActivity {
	public String total;

	public List<Activities> rows;

	public class Activities {
		public String activityId; // id
		public String name; // 名称
		public int durationDay; // 活动天数
		public List<String> tags;
		public String onlineDate; // 上线日期
		public String frontPageImgUrl; // 封面图
		public String videoUrl; // 视频链接
		public String desc; // 描述
	}
	
}
