/*
 * Holds a list of country or region entries. Each entry carries a continent, an image string, an
 * area id, a display name, a short name and an icon bitmap. The outer object only wraps an
 * ArrayList that callers fill or replace. The nested entry class is a plain holder with getters
 * and setters and no validation.
 */
package com.letv.loginsdk.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 国家数据实体类
 */

public class CountryAreaBeanList implements LetvBaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, not null, so it can be iterated or added to at once. The setter
	 * swaps the reference and accepts any value, null included.
	 */
	public ArrayList<CountryAreaBean> CountryAreaBeanList = new ArrayList<CountryAreaBean>();

	/**
	 * Hands out the live list rather than a copy, so changes a caller makes show up in this
	 * object.
	 */
	public ArrayList<CountryAreaBean> getCountryAreaBeanList() {
		return CountryAreaBeanList;
	}

	public void setCountryAreaBeanList(
			ArrayList<CountryAreaBean> countryAreaBeanList) {
		CountryAreaBeanList = countryAreaBeanList;
	}

	/**
	 * Declared static, so entries can be built without an outer CountryAreaBeanList. Every field
	 * starts as null until its setter runs, and the getters return whatever was last set.
	 */
	public static class CountryAreaBean implements LetvBaseBean {
        //所属州
        private String countryBelongContinent;
        //地区图片
		private String countryAreaImage;
        //区域ID
		private String countryAreaId;
        //国家名称
		private String countryAreaName;
        //国家简称
		private String countryShortName;
        //地区图标
		private Bitmap countryIconBitmap;

        public String getCountryBelongContinent() {
            return countryBelongContinent;
        }

        public void setCountryBelongContinent(String countryBelongContinent) {
            this.countryBelongContinent = countryBelongContinent;
        }

		public String getCountryAreaImage() {
			return countryAreaImage;
		}

		public void setCountryAreaImage(String countryAreaImage) {
			this.countryAreaImage = countryAreaImage;
		}

		public String getCountryAreaId() {
			return countryAreaId;
		}

		public void setCountryAreaId(String countryAreaId) {
			this.countryAreaId = countryAreaId;
		}

		public String getCountryAreaName() {
			return countryAreaName;
		}

		public void setCountryAreaName(String countryAreaName) {
			this.countryAreaName = countryAreaName;
		}

		public String getCountryShortName() {
			return countryShortName;
		}

		public void setCountryShortName(String countryShortName) {
			this.countryShortName = countryShortName;
		}

		public Bitmap getCountryIconBitmap() {
			return countryIconBitmap;
		}

		public void setCountryIconBitmap(Bitmap countryIconBitmap) {
			this.countryIconBitmap = countryIconBitmap;
		}
	}
}
