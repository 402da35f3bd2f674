/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.model.entity;

public class Peer {
    private final String id;

    public Peer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
