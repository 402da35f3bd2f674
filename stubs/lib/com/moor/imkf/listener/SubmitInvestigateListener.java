/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.listener;

public interface SubmitInvestigateListener {
    void onSuccess();

    void onFailed();
}
