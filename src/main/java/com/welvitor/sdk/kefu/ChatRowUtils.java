/*
 * Maps a message's msgType to a row type code: "text" gives 200, "image" 300, "file" 400 and
 * "richText" 500. Matching is case-sensitive, and any other value, including null, falls back to
 * the text code 200.
 */
package com.welvitor.sdk.kefu;

import com.moor.imkf.model.entity.FromToMessage;

public class ChatRowUtils {

    /**
     * 消息类型的值
     */
    public static final int TYPE_200_TEXT = 200;
    public static final int TYPE_300_IMAGE = 300;
    public static final int TYPE_400_IMAGETEXT = 400;
    public static final int TYPE_500_RICHTEXT = 500;

    public static int getChattingMessageType(FromToMessage chatMsg) {

        if ("text".equals(chatMsg.msgType)) {
            return TYPE_200_TEXT;
        } else if ("image".equals(chatMsg.msgType)) {
            return TYPE_300_IMAGE;
        } else if ("file".equals(chatMsg.msgType)) {
            return TYPE_400_IMAGETEXT;
        } else if ("richText".equals(chatMsg.msgType)) {
            return TYPE_500_RICHTEXT;
        } else {
            return TYPE_200_TEXT;
        }

    }

}
