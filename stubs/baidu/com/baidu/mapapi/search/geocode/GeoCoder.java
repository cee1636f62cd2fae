// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the geocoding client (no search service here).
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    public void destroy() {
    }
}
