/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): what to search for.
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
}
