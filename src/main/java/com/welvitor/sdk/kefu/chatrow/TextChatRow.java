/*
 * Fills text messages and gives the other row classes in this package the shared row helper.
 * buildChatView converts emoji codes at the text view's own size. row picks the left or right
 * layout, reuses a recycled view only when its tag names the same layout, and resets the avatar
 * and send-progress state for the new entity.
 */
package com.welvitor.sdk.kefu.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.imkf.model.entity.FromToMessage;
import com.welvitor.sdk.kefu.BaseChatRow;
import com.welvitor.sdk.kefu.FaceConversionUtil;
import com.welvitor.sdk.utils.AFResourceUtil;

/**
 * 文字消息（表情字符显示为表情图）
 */
public class TextChatRow extends BaseChatRow {

    @Override
    protected View buildChatView(Context context, View baseChatView, FromToMessage entity) {
        View view = row(context, baseChatView, "kf_text", entity);
        TextView text = findView(context, view, "tv_text");
        // getTextSize is in pixels, so emoji images match the height of the surrounding text.
        text.setText(FaceConversionUtil.getInstace().getExpressionString(context, entity.message, (int) text.getTextSize()));
        return view;
    }

    /**
     * 行视图：客服的消息用 name_left，用户的用 name_right；baseChatView 是同一布局时重用
     * （列表里的旧行可能是别的类型）。头像复原，发送中显示进度。
     */
    static View row(Context context, View baseChatView, String name, FromToMessage entity) {
        // userType "1" gives the left layout; any other value, null included, gives the right one.
        // For example "kf_image" with "1" becomes "kf_image_left".
        String layout = name + ("1".equals(entity.userType) ? "_left" : "_right");
        View view = baseChatView;
        // The tag stores the layout name, so a recycled view of another layout or side is never
        // reused.
        if (view == null || !layout.equals(view.getTag())) {
            view = LayoutInflater.from(context).inflate(AFResourceUtil.getLayoutId(context, layout), null);
            view.setTag(layout);
        }
        ((ImageView) view.findViewById(AFResourceUtil.getId(context, "iv_icon"))).setImageDrawable(null);
        // The progress bar is visible only while sendState equals "sending".
        view.findViewById(AFResourceUtil.getId(context, "chat_content_pb_progress"))
                .setVisibility("sending".equals(entity.sendState) ? View.VISIBLE : View.GONE);
        return view;
    }
}
