// Stand-in for the Tencent live-video SDK (com.tencent.av.sdk): the entered multi-user room and
// its members. With no video service behind it, the only member is the user who entered.
package com.tencent.av.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVRoomMulti {

    /** The room entered last, until it is left. */
    static AVRoomMulti entered;

    private final Map<String, AVEndpoint> endpoints = new LinkedHashMap<String, AVEndpoint>();

    /**
     * Enters room roomId as selfIdentifier.
     */
    public AVRoomMulti(int roomId, String selfIdentifier) {
        endpoints.put(selfIdentifier, new AVEndpoint(selfIdentifier));
        entered = this;
    }

    public AVEndpoint getEndpointById(String identifier) {
        return endpoints.get(identifier);
    }

    public void exit() {
        endpoints.clear();
        if (entered == this) {
            entered = null;
        }
    }
}
