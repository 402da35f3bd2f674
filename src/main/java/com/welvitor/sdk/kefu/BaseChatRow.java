/*
 * Base for chat row builders: buildChattingBaseData first has the subclass fill the row through
 * buildChatView, then sets the sender avatar found by the resource name "iv_icon". The avatar is
 * drawn as a circular bitmap. Views are looked up by resource name through AFResourceUtil, so
 * these layouts need no generated R ids.
 */
package com.welvitor.sdk.kefu;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.moor.imkf.model.entity.FromToMessage;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.LogUtil;

public abstract class BaseChatRow implements IChatRow {

    protected abstract View buildChatView(Context context, View baseChatView, FromToMessage entity);

    /**
     * 公共属性的设置，如头像
     */
    @Override
    public void buildChattingBaseData(Context context, View baseView, FromToMessage entity) {
        buildChatView(context, baseView, entity);

        String im_icon = entity.im_icon;
        LogUtil.d("BaseChatRow", "BaseChatRow===" + im_icon);
        final ImageView iv_icon = findView(context, baseView, "iv_icon");// 发送者头像

        // Only user type "1" gets a loaded avatar; other types, and a null, empty or literal
        // "null" icon string, leave iv_icon unchanged.
        if (("1".equals(entity.userType)) && im_icon != null && !"".equals(im_icon) && !"null".equals(im_icon)) {
            ///   1为客服的id
            Glide.with(context).load(im_icon).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_icon) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Glide calls this asynchronously once the bitmap has loaded, so the circular
                    // drawable replaces the image after this method returns.
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    //true，按照图片最短的一边切图，false完全填充，将超出部分剪切。
                    circularBitmapDrawable.setCircular(true);
                    iv_icon.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    protected int findId(Context context, String name) {
        return AFResourceUtil.getId(context, name);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the result is assigned. The result is null if the view has no child with that id.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(Context context, View view, String name) {
        return (T) view.findViewById(findId(context, name));
    }
}
