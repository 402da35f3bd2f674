/*
 * Shows an image message in the kf_image row layout through Glide. A placeholder drawable is shown
 * while loading and a fail icon if loading fails.
 */
package com.welvitor.sdk.kefu.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.moor.imkf.model.entity.FromToMessage;
import com.welvitor.sdk.kefu.BaseChatRow;
import com.welvitor.sdk.utils.AFResourceUtil;

import java.io.File;

/**
 * 图片消息：本地有图时显示本地图，否则显示消息里的图片地址
 */
public class ImageChatRow extends BaseChatRow {

    @Override
    protected View buildChatView(Context context, View baseChatView, FromToMessage entity) {
        View view = TextChatRow.row(context, baseChatView, "kf_image", entity);
        ImageView image = findView(context, view, "iv_image");
        // The local filePath wins only if that file still exists; otherwise message is taken as
        // the image address.
        String source = entity.filePath != null && new File(entity.filePath).exists() ? entity.filePath : entity.message;
        Glide.with(context).load(source)
                .placeholder(AFResourceUtil.getDrawableId(context, "kf_pic_thumb_bg"))
                .error(AFResourceUtil.getDrawableId(context, "kf_image_download_fail_icon"))
                .into(image);
        return view;
    }
}
