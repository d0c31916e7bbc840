/*
 * Turns the bean array of continents into one flat list of CountryAreaBean entries. Each continent
 * adds an entry that holds only its name, followed by one entry per country with short name, area
 * code, name and flag URL. getData replaces the inherited step, so parse receives the whole
 * response parsed as a single JSON object.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.CountryAreaBeanList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryAreaParser extends LetvMasterParser<CountryAreaBeanList> {

	@Override
	protected CountryAreaBeanList parse(JSONObject data) throws Exception {
		CountryAreaBeanList mCountryAreaBeanList = new CountryAreaBeanList();
		ArrayList<CountryAreaBeanList.CountryAreaBean> list = new ArrayList<CountryAreaBeanList.CountryAreaBean>();
		CountryAreaBeanList.CountryAreaBean mCountryBean;
		CountryAreaBeanList.CountryAreaBean mCountryAreaBean;
		JSONArray array = getJSONArray(data, "bean");

		// Example: continent A with 3 countries and continent B with 2 give a list of 7 entries:
		// A, its 3 countries, B, its 2 countries.
		for (int i = 0; i < array.length(); i++) {
			JSONObject areaJsonObject = array.getJSONObject(i);
			mCountryBean = new CountryAreaBeanList.CountryAreaBean();
			mCountryBean.setCountryBelongContinent(areaJsonObject
					.getString("continent"));
			list.add(mCountryBean);

			// The key is spelled "contries". org.json getJSONArray and getString throw if a key is
			// missing, which aborts the whole parse.
			JSONArray countriesArrayList = areaJsonObject
					.getJSONArray("contries");
			for (int j = 0; j < countriesArrayList.length(); j++) {
				JSONObject countryObject = countriesArrayList.getJSONObject(j);
				mCountryAreaBean = new CountryAreaBeanList.CountryAreaBean();

				mCountryAreaBean.setCountryShortName(countryObject
						.getString("countryId"));
				mCountryAreaBean.setCountryAreaId(countryObject
						.getString("code"));
				mCountryAreaBean.setCountryAreaName(countryObject
						.getString("name"));
				mCountryAreaBean.setCountryAreaImage(countryObject
						.getString("flag_url"));

				list.add(mCountryAreaBean);
			}
			

		}
		mCountryAreaBeanList.setCountryAreaBeanList(list);
		return mCountryAreaBeanList;
	}
	
	@Override
	protected JSONObject getData(String data) throws Exception {
		JSONObject mObject = new JSONObject(data);
		return mObject;
	}
}
