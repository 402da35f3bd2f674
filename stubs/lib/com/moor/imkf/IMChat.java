/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf;

import android.util.Base64;

import com.moor.imkf.listener.ChatListener;
import com.moor.imkf.model.entity.FromToMessage;

import java.io.RandomAccessFile;

/** Sends the user's messages to the relay. */
public class IMChat {
    private static final IMChat instance = new IMChat();

    public static IMChat getInstance() {
        return instance;
    }

    /**
     * Keeps the message in the store at once (marked "sending"), posts it, an image or file with
     * its content, and marks it sent ("true") or failed ("false") before calling the listener.
     */
    public void sendMessage(final FromToMessage message, final ChatListener listener) {
        final IMChatManager manager = IMChatManager.getInstance();
        manager.keep(message);
        message.sendState = "sending";
        manager.background(() -> {
            String content = null;
            if (message.filePath != null) {
                try (RandomAccessFile file = new RandomAccessFile(message.filePath, "r")) {
                    byte[] bytes = new byte[(int) file.length()];
                    file.readFully(bytes);
                    content = Base64.encodeToString(bytes, Base64.NO_WRAP);
                }
            }
            manager.request("send", "sessionId", manager.getSessionId(), "_id", message._id, "from", message.from,
                    "msgType", message.msgType, "message", message.message, "fileName", message.fileName,
                    "fileSize", message.fileSize, "content", content);
            manager.onMain(() -> {
                message.sendState = "true";
                listener.onSuccess();
            });
        }, () -> {
            message.sendState = "false";
            listener.onFailed();
        });
    }

    /** Sends a message again under its id, e.g. one that failed. */
    public void reSendMessage(FromToMessage message, ChatListener listener) {
        sendMessage(message, listener);
    }

    public String getSessionId() {
        return IMChatManager.getInstance().getSessionId();
    }

    public String get_id() {
        return IMChatManager.getInstance().get_id();
    }
}
