/*
 * Contract for a message row: given a context, fill a base view from one FromToMessage entity.
 */
package com.welvitor.sdk.kefu;

import android.content.Context;
import android.view.View;

import com.moor.imkf.model.entity.FromToMessage;

/**
 * 一种消息的行视图
 */
public interface IChatRow {
    void buildChattingBaseData(Context context, View baseView, FromToMessage entity);
}
