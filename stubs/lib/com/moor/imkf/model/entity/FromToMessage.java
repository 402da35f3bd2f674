/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.model.entity;

/** One chat message, the user's (userType "0") or the agent's (userType "1"). */
public class FromToMessage {
    public String _id;
    public String sessionId;
    public String from;
    public String tonotify;
    public String type;
    public String userType;
    /** "text", "image", "file", "richText" or "cardInfo". */
    public String msgType;
    /** The text; for a rich text its body; for an image or file the path or address of the content. */
    public String message;
    public long when;
    public String im_icon;
    /** "sending", "true" (sent) or "false" (failed). */
    public String sendState;
    public String filePath;
    public String fileName;
    public String fileSize;
    public String richTextTitle;
    public String cardInfo;
}
