/*
 * Shows a rich-text message in the plain text row layout. The title and message are joined by a
 * newline, or only the message is shown when there is no title. Emoji codes are left as text here,
 * unlike in TextChatRow.
 */
package com.welvitor.sdk.kefu.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.moor.imkf.model.entity.FromToMessage;
import com.welvitor.sdk.kefu.BaseChatRow;

/**
 * 图文消息：标题和内容
 */
public class RichTextChatRow extends BaseChatRow {

    @Override
    protected View buildChatView(Context context, View baseChatView, FromToMessage entity) {
        View view = TextChatRow.row(context, baseChatView, "kf_text", entity);
        TextView text = findView(context, view, "tv_text");
        text.setText(entity.richTextTitle == null ? entity.message : entity.richTextTitle + "\n" + entity.message);
        return view;
    }
}
