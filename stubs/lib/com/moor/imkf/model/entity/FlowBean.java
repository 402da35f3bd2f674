/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.model.entity;

/** One bottom-list button of a session: its label and the text it sends. */
public class FlowBean {
    private String button;
    private String text;

    public void setButton(String button) {
        this.button = button;
    }

    public void setText(String text) {
        this.text = text;
    }
}
