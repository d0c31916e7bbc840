/*
 * Contract for logging the current user out, given only a Context.
 */
package com.letv.loginsdk;

import android.content.Context;

/**
 * 退出登录
 */
public interface LogoutInterface {

	void logout(Context context);
}
