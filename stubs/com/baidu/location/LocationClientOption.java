// Stand-in for the Baidu location SDK's options: only whether points of interest are wanted.
package com.baidu.location;

public class LocationClientOption {

    boolean needPoiList;

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }
}
