// Stand-in for the Baidu location SDK's location result. Types keep the SDK's sense: 161 a
// located result, 62 no location could be had.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    private final int locType;
    private final String describe;
    private final List<Poi> poiList;

    BDLocation(int locType, String describe, List<Poi> poiList) {
        this.locType = locType;
        this.describe = describe;
        this.poiList = poiList;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocationDescribe() {
        return describe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
