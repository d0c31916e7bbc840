/*
 * Serializable bean carrying a single public string field, mApiUrl.
 */
package com.letv.loginsdk.bean;

public class AcodeBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	public String mApiUrl;
}
