/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): its callback.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
