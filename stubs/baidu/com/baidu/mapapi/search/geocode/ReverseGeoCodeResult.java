// Stand-in for the Baidu Map SDK (com.baidu.mapapi): a reverse-geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The address always stays empty; no search ever fills it.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private String address = "";
    private final AddressComponent addressDetail = new AddressComponent();

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String countryName = "";
        public String province = "";
        public String city = "";
        public String district = "";
    }
}
