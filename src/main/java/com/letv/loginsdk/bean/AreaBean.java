/*
 * Serializable holder for province names, each mapped to its list of cities.
 */
package com.letv.loginsdk.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 省市列表：省名按顺序，每省对应其城市
 */
public class AreaBean implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps insertion order, and the map starts empty rather than null.
	 */
	private LinkedHashMap<String, ArrayList<String>> areaMap = new LinkedHashMap<String, ArrayList<String>>();

	public LinkedHashMap<String, ArrayList<String>> getAreaMap() {
		return areaMap;
	}

	public void setAreaMap(LinkedHashMap<String, ArrayList<String>> areaMap) {
		this.areaMap = areaMap;
	}
}
