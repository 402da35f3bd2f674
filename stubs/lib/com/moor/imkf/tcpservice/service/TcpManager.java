/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.tcpservice.service;

import android.content.Context;

/** Keeps the state of the link to the chat relay (set by the poll loop of IMChatManager). */
public class TcpManager {
    public enum TcpStatus { NONE, CONNECTED, BREAK, NONET }

    private static TcpManager instance;
    private volatile TcpStatus status = TcpStatus.NONE;

    public static synchronized TcpManager getInstance(Context context) {
        if (instance == null) {
            instance = new TcpManager();
        }
        return instance;
    }

    public TcpStatus getTcpStatus() {
        return status;
    }

    public void setTcpStatus(TcpStatus status) {
        this.status = status;
    }
}
