/*
 * Turns the bean object of a successful SSO reply into an AreaBean by mapping each province name
 * to its list of city names.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.AreaBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 省市列表：bean.provinces = [{name, cities:[...]}]
 */
public class AreaParser extends LetvMasterParser<AreaBean> {

	@Override
	protected AreaBean parse(JSONObject data) throws Exception {
		AreaBean areaBean = new AreaBean();
		JSONArray provinces = getJSONArray(data, "provinces");
		// A missing provinces or cities array gives an empty map or an empty city list instead of
		// an error. A province without a name is stored under "", and a repeated name replaces the
		// earlier cities.
		for (int i = 0; provinces != null && i < provinces.length(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			ArrayList<String> cities = new ArrayList<String>();
			JSONArray cityArray = getJSONArray(province, "cities");
			for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
				cities.add(cityArray.getString(j));
			}
			areaBean.getAreaMap().put(getString(province, "name"), cities);
		}
		return areaBean;
	}
}
