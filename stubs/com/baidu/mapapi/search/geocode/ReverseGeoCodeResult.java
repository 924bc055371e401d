// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (maps SDK): the places near a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    private final LatLng location;
    /**
     * The address, addressDetail and poiList fields have no setter in this stub, so their getters
     * always return null. In the SDK, a successful answer fills these fields from the server.
     */
    private String address;
    private AddressComponent addressDetail;
    private List<PoiInfo> poiList;

    public ReverseGeoCodeResult(ERRORNO error, LatLng location) {
        super(error);
        this.location = location;
    }

    public LatLng getLocation() { return location; }
    public String getAddress() { return address; }
    public AddressComponent getAddressDetail() { return addressDetail; }
    public List<PoiInfo> getPoiList() { return poiList; }
}
