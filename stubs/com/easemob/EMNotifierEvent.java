package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): a chat event handed to an
 * EMEventListener.
 */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage
    }

    private final Event event;

    public EMNotifierEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
