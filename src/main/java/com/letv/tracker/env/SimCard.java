/*
 * Plain holder for SIM and device identifiers, filled through setters and read through getters;
 * every field is a String and stays null until set. IMSI has a setter but no getter, so it cannot
 * be read back through this class.
 */
package com.letv.tracker.env;

/**
 * SIM卡：IMEI（或伪IMEI）、号码、运营商、网络类型、IMSI
 */
public class SimCard {

	private String IMEI;
	private String FIMEI;
	private String number;
	private String operator;
	private String networkType;
	private String IMSI;

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getFIMEI() {
		return FIMEI;
	}

	public void setFIMEI(String FIMEI) {
		this.FIMEI = FIMEI;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}
}
