// Stand-in for the Easemob IM SDK (com.easemob): one chat event and what it is about (for a new
// message, the EMMessage).
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
