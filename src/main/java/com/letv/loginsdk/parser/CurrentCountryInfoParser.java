/*
 * Logs the incoming data under the YDD tag. It then copies country id, name, code, SSO URL and
 * flag image from five top-level keys into a CurrentCountryInfoBean.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.CurrentCountryInfoBean;
import com.letv.loginsdk.utils.LogInfo;

import org.json.JSONObject;

public class CurrentCountryInfoParser extends
		LetvMasterParser<CurrentCountryInfoBean> {

	@Override
	protected CurrentCountryInfoBean parse(JSONObject data) throws Exception {
		LogInfo.log("YDD","CurrentCountryInfoBean data=="+data);
		CurrentCountryInfoBean currentCountryInfoBean = new CurrentCountryInfoBean();

		currentCountryInfoBean.setCountryID(getString(data, "country_id"));
		currentCountryInfoBean.setCountryName(getString(data, "country_name"));
		currentCountryInfoBean.setCountryCode(getString(data, "country_code"));
		// The keys use snake_case and feed setters with other names, for example sso_url into
		// setCountrySsoUrl and country_flag into setCountryImage.
		currentCountryInfoBean
				.setCountrySsoUrl(getString(data, "sso_url"));
		currentCountryInfoBean
				.setCountryImage(getString(data, "country_flag"));

		return currentCountryInfoBean;
	}
}
