// Stand-in for the Tencent live-video SDK (com.tencent.av.sdk): a member of the entered room.
// Asking for members' video answers at once, with an error for each identifier not in the room;
// no video is sent.
package com.tencent.av.sdk;

public class AVEndpoint {

    /** Error given for a requested identifier that is not in the room. */
    public static final int AV_ERR_NOT_IN_ROOM = 1003;

    public interface RequestViewListCompleteCallback {
        void OnComplete(AVEndpoint[] endpoints, int[] errors);
    }

    private final String id;

    AVEndpoint(String id) {
        this.id = id;
    }

    /**
     * Asks for the video of the first count identifiers and reports each result to the callback.
     */
    public static boolean requestViewList(String[] identifiers, AVView[] views, int count,
                                          RequestViewListCompleteCallback callback) {
        AVRoomMulti room = AVRoomMulti.entered;
        AVEndpoint[] endpoints = new AVEndpoint[count];
        int[] errors = new int[count];
        for (int i = 0; i < count; i++) {
            endpoints[i] = room == null ? null : room.getEndpointById(identifiers[i]);
            if (endpoints[i] == null) {
                endpoints[i] = new AVEndpoint(identifiers[i]);
                errors[i] = AV_ERR_NOT_IN_ROOM;
            }
        }
        callback.OnComplete(endpoints, errors);
        return true;
    }
}
