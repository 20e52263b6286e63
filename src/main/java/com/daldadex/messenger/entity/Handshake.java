/*
 * Package-private holder for a session string and a socket URL, both fixed at construction.
 */
package com.daldadex.messenger.entity;

class Handshake {

    private final String session;
    private final String sockeUrl;

    public Handshake(String session, String sockeUrl) {
        this.session = session;
        this.sockeUrl = sockeUrl;
    }

    public String getSession() {
        return session;
    }

    public String getSockeUrl() {
        return sockeUrl;
    }
}
