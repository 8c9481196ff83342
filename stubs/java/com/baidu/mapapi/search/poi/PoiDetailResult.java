/*
 * Stand-in for the Baidu map SDK: a place's details (this stand-in never looks them up).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
