/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): a change of the map's status.
 */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
	abstract MapStatus apply(MapStatus status);
}
