/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): a point of interest.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public enum POITYPE {
		POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
	}

	public POITYPE type;
}
