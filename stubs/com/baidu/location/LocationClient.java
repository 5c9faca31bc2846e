// Stand-in for the Baidu location SDK's client. There is no positioning here: start() delivers,
// once and on the main thread, the place named by the system property "location.poi" (default
// "本地", local), or a failed result (type 62) when that property is set empty.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationClient {

    public static final String POI_PROPERTY = "location.poi";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        String place = System.getProperty(POI_PROPERTY, "本地");
        final BDLocation location = place.isEmpty()
                ? new BDLocation(62, "no location source", null)
                : new BDLocation(161, place,
                        option.needPoiList ? Collections.singletonList(new Poi(place)) : null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
