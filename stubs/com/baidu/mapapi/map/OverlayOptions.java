/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): how to make an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
