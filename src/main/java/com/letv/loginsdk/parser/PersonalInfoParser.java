/*
 * Maps user profile fields from the response data into a PersonalInfoBean. Ids and names are read
 * as strings; status, gender and qq are read as ints. The picture field is split into a main
 * avatar and, when the count fits, three sized variants.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.PersonalInfoBean;

import org.json.JSONObject;

public class PersonalInfoParser extends LetvMasterParser<PersonalInfoBean> {

	@Override
	protected PersonalInfoBean parse(JSONObject data) throws Exception {
		PersonalInfoBean mPersonalInfoBean = new PersonalInfoBean();
		mPersonalInfoBean.setUid(getString(data, "uid"));
		mPersonalInfoBean.setUsername(getString(data, "username"));
		mPersonalInfoBean.setStatus(getInt(data, "status"));

		mPersonalInfoBean.setGender(getInt(data, "gender"));
		mPersonalInfoBean.setQq(getInt(data, "qq"));
		mPersonalInfoBean.setBirthday(getString(data, "birthday"));

		mPersonalInfoBean.setNickname(getString(data, "nickname"));
		mPersonalInfoBean.setEmail(getString(data, "email"));
		mPersonalInfoBean.setMobile(getString(data, "mobile"));

		mPersonalInfoBean.setProvince(getString(data, "province"));
		mPersonalInfoBean.setCity(getString(data, "city"));

		// picture 为逗号分隔的多尺寸头像地址
		String picUrlsString = getString(data, "picture");
		if (!TextUtils.isEmpty(picUrlsString)) {
			// Example: "a,b,c,d" sets picture a, 200x200 b, 70x70 c and 50x50 d, while "a,b" sets
			// only picture a. split drops trailing empty parts, so "a,b,c," yields 3 parts and no
			// sized images, and "," yields none at all.
			String[] picUrl = picUrlsString.split(",");
			if (picUrl.length > 0) {
				mPersonalInfoBean.setPicture(picUrl[0]);
				if (picUrl.length == 4) {
					mPersonalInfoBean.setPicture200x200(picUrl[1]);
					mPersonalInfoBean.setPicture70x70(picUrl[2]);
					mPersonalInfoBean.setPicture50x50(picUrl[3]);
				}
			}
		}

		return mPersonalInfoBean;
	}

}
