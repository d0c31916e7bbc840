/*
 * Holds one saved place search: a name, the latitude and longitude of its end point, and a Long
 * row id.
 */
package com.ralreren.app.bike.data;

public class HistorySearch {
private Long id;
private String search_name;
/**
 * Both coordinates are boxed Doubles, so either can be null, and unboxing a null throws.
 */
private Double endpoint_lat;
private Double endpoint_lon;

public Double getEndpoint_lon() {
	return endpoint_lon;
}
public void setEndpoint_lon(Double endpoint_lon) {
	this.endpoint_lon = endpoint_lon;
}
public Double getEndpoint_lat() {
	return endpoint_lat;
}
public void setEndpoint_lat(Double endpoint_lat) {
	this.endpoint_lat = endpoint_lat;
}
public String getSearch_name() {
	return search_name;
}
public void setSearch_name(String search_name) {
	this.search_name = search_name;
}
public Long getId() {
	return id;
}
public void setId(Long id) {
	this.id = id;
}
/**
 * Takes latitude before longitude.
 */
public HistorySearch(Long id, String search_name, Double endpoint_lat,
		Double endpoint_lon) {
	super();
	this.id = id;
	this.search_name = search_name;
	this.endpoint_lat = endpoint_lat;
	this.endpoint_lon = endpoint_lon;
}
public HistorySearch() {
	super();
}
/** The text the search box takes when this entry is picked from the dropdown. */
@Override
public String toString() {
	// Returns null when no name was set.
	return search_name;
}

}
