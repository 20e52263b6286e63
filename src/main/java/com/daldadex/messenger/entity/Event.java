/*
 * Pairs an event name with its JSON payload, a clientControl id and a type string, all set through
 * the constructor and changeable through setters. EventBuffer reads the type to choose how it
 * detects duplicates.
 */
package com.daldadex.messenger.entity;

import java.io.Serializable;

public class Event implements Serializable {

    private String event;
    private String jsonString;
    private String clientControl;
    private String type;

    /**
     * The clientId argument is stored as clientControl. No argument is checked, but a null type
     * later makes EventBuffer.add throw when it compares the type.
     */
    public Event(String event, String jsonString, String clientId, String type) {
        this.event = event;
        this.jsonString = jsonString;
        this.clientControl = clientId;
        this.type = type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getClientControl() {
        return clientControl;
    }

    public void setClientControl(String clientControl) {
        this.clientControl = clientControl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the whole JSON payload, so the string grows with the payload size.
        return "Event{" + "event='" + event + '\'' + ", jsonString='" + jsonString + '\'' + ", clientControl='" + clientControl + '\'' + ", type='" + type + '\'' + '}';
    }
}
