/*
 * Exposes the inherited protected parse publicly, so callers can parse a user JSON string
 * directly.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.UserBean;

public class UserParser extends UserBeanParser {

	public UserBean parseUserBean(String date) throws Exception{
		return parse(date);
	}

}
