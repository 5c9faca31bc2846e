package com.base;

/**
 * Actions of the app's own broadcasts.
 */
public class BroadcastActions {

    /**
     * New private chat messages arrived; extra "num" is their count.
     */
    public static final String UNREAD_MESSAGE = "com.daldeto.action.UNREAD_MESSAGE";

    /**
     * The count of new comments on the user's feeds changed (FeedRequests.pendingCount).
     */
    public static final String FEED_COMMENT_COUNT = "com.daldeto.action.FEED_COMMENT_COUNT";

    public static final String LIVE_ACTION = "com.daldeto.action.LIVE";

    /**
     * MyFirendCirle.feeds changed, for example after a feed was deleted.
     */
    public static final String ACTION_FEED_LIST_CHANGED = "com.daldeto.action.FEED_LIST_CHANGED";

    /**
     * Sent after a login while a live room is open, so the room reloads its fan rankings.
     */
    public static final String REFRESH_FANS = "com.daldeto.action.REFRESH_FANS";

    public static final String ACTION_NETWORK_AVAILABLE = "com.daldeto.action.NETWORK_AVAILABLE";

    public static final String ACTION_INCOMING_CALL = "com.daldeto.action.INCOMING_CALL";

    public static final String ACTION_CALL_ENDED = "com.daldeto.action.CALL_ENDED";
}
