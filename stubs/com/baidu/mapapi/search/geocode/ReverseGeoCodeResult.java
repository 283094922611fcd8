/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): a result; always no result.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
