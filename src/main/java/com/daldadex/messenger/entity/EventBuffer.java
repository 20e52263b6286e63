/*
 * Collects pending Events in arrival order and drops duplicates. add chooses the duplicate test by
 * type: "text" events go through ListUtils.findEventOnList, and all others through
 * findEventOnListByEvent. A result of -1 means no match, so the event is appended. Otherwise it is
 * only logged and discarded.
 */
package com.daldadex.messenger.entity;

import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventBuffer implements Serializable {

    /**
     * Because the list is final, clear() empties it in place rather than replacing it.
     */
    private final List<Event> eventList = new ArrayList<>();

    public void add(Event event) {
        int indexEvent = -1;

        // Calls equals on the event's type, so a null type throws NullPointerException. The
        // comparison is case-sensitive.
        if (event.getType().equals("text")) {
            indexEvent = ListUtils.findEventOnList(eventList, event);
        } else {
            indexEvent = ListUtils.findEventOnListByEvent(eventList, event);
        }

        if (indexEvent == -1) {
            LogItau.d("buffering: " + event.getEvent() + " - " + event.getJsonString());
            eventList.add(event);
        } else {
            LogItau.d("ignoring: " + event.getEvent() + " - " + event.getJsonString());
        }
    }

    public int size() {
        return eventList.size();
    }

    public void clear() {
        eventList.clear();
    }

    public Event get(int location) {
        return eventList.get(location);
    }

    public boolean isEmpty() {
        return eventList.isEmpty();
    }
}
