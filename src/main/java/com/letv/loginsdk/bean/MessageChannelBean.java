/*
 * Serializable holder for three number strings with plain accessors; the getter and setter names
 * repeat the field names, including the underscores of cibn_s_num.
 */
package com.letv.loginsdk.bean;

/**
 * 短信通道号码
 */
public class MessageChannelBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	private String reg;
	private String resetpwd;
	private String cibn_s_num;

	public String getReg() {
		return reg;
	}

	public void setReg(String reg) {
		this.reg = reg;
	}

	public String getResetpwd() {
		return resetpwd;
	}

	public void setResetpwd(String resetpwd) {
		this.resetpwd = resetpwd;
	}

	public String getCibn_s_num() {
		return cibn_s_num;
	}

	public void setCibn_s_num(String cibn_s_num) {
		this.cibn_s_num = cibn_s_num;
	}

}
