// Stand-in for the Baidu Map SDK (com.baidu.mapapi): a point of interest on the map (the stand-in map has none).
package com.baidu.mapapi.map;

public class MapPoi {
}
