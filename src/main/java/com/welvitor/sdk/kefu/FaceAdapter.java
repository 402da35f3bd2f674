/*
 * Adapts a list of ChatEmoji to image cells. The count and items come straight from the list, and
 * each item's id is simply its position. Each cell shows the drawable whose resource id is the
 * emoji's getId(), so the list must hold valid drawable ids.
 */
package com.welvitor.sdk.kefu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.moor.imkf.model.entity.ChatEmoji;
import com.welvitor.sdk.utils.AFResourceUtil;

import java.util.List;

/**
 * 表情面板，一格一个表情，顺序同表情表
 */
public class FaceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatEmoji> emojis;

    public FaceAdapter(Context context, List<ChatEmoji> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled cells are reused as they are, and only the image is rebound.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(AFResourceUtil.getLayoutId(context, "kf_viewpager_item_face"), parent, false);
        }
        // Looked up again on every bind, since no view holder is kept.
        ImageView face = (ImageView) view.findViewById(AFResourceUtil.getId(context, "item_iv_face"));
        face.setImageResource(emojis.get(position).getId());
        return view;
    }
}
