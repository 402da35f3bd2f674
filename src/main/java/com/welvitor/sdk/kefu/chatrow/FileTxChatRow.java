/*
 * Shows a file message by filling the title and size fields of the kf_file_left or kf_file_right
 * layout that TextChatRow.row picks and reuses. fileName and fileSize are shown exactly as stored
 * in the entity.
 */
package com.welvitor.sdk.kefu.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.moor.imkf.model.entity.FromToMessage;
import com.welvitor.sdk.kefu.BaseChatRow;

/**
 * 文件消息：文件名和大小
 */
public class FileTxChatRow extends BaseChatRow {

    @Override
    protected View buildChatView(Context context, View baseChatView, FromToMessage entity) {
        View view = TextChatRow.row(context, baseChatView, "kf_file", entity);
        ((TextView) findView(context, view, "tv_title")).setText(entity.fileName);
        ((TextView) findView(context, view, "tv_size")).setText(entity.fileSize);
        return view;
    }
}
