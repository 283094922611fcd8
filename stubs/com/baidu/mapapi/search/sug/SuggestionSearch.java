/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): searches, and answers each with no result.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back before returning, unlike Baidu, which answers later.
	 */
	public void requestSuggestion(SuggestionSearchOption option) {
		listener.onGetSuggestionResult(new SuggestionResult());
	}

	public void destroy() {
		listener = null;
	}
}
