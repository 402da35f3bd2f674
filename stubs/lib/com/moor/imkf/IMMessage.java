/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf;

import com.moor.imkf.model.entity.FromToMessage;

import java.util.UUID;

/** Makes the user's messages for the current session. */
public class IMMessage {

    public static FromToMessage createTxtMessage(String text) {
        FromToMessage message = create("text");
        message.message = text;
        return message;
    }

    public static FromToMessage createImageMessage(String localPath) {
        FromToMessage message = create("image");
        message.filePath = localPath;
        message.message = localPath;
        message.fileName = localPath.substring(localPath.lastIndexOf('/') + 1);
        return message;
    }

    public static FromToMessage createFileMessage(String path, String name, String size) {
        FromToMessage message = create("file");
        message.filePath = path;
        message.message = path;
        message.fileName = name;
        message.fileSize = size;
        return message;
    }

    private static FromToMessage create(String msgType) {
        FromToMessage message = new FromToMessage();
        message._id = UUID.randomUUID().toString();
        message.msgType = msgType;
        message.userType = "0";
        message.type = "User";
        message.from = IMChat.getInstance().get_id();
        message.tonotify = message.from;
        message.sessionId = IMChat.getInstance().getSessionId();
        message.when = System.currentTimeMillis();
        message.sendState = "sending";
        return message;
    }
}
