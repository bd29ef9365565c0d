// Stand-in for the event type of the Life Fitness USB API, a vendor SDK no registry serves.
package com.lf.api.events;

public class Event {
    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
