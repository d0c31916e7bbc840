/*
 * Serializable holder for the current country's ID, name, code, sso URL and image. All of them are
 * kept as strings with plain accessors, and each is null until set.
 */
package com.letv.loginsdk.bean;

/**
 * 当前国家信息及其 sso 域名
 */
public class CurrentCountryInfoBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The ID and code are strings, not numbers, so compare them with equals.
	 */
	private String countryID;
	private String countryName;
	private String countryCode;
	private String countrySsoUrl;
	private String countryImage;

	public String getCountryID() {
		return countryID;
	}

	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountrySsoUrl() {
		return countrySsoUrl;
	}

	public void setCountrySsoUrl(String countrySsoUrl) {
		this.countrySsoUrl = countrySsoUrl;
	}

	public String getCountryImage() {
		return countryImage;
	}

	public void setCountryImage(String countryImage) {
		this.countryImage = countryImage;
	}

}
