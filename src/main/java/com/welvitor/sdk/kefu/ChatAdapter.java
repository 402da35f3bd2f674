/*
 * Backs a chat list from a list of FromToMessage that it holds by reference. The constructor
 * registers one shared row builder per type code from ChatRowUtils. For each message, getView maps
 * the message to a type code and has that builder build the row. It then decides whether to show a
 * timestamp, and finally applies the shared avatar data.
 */
package com.welvitor.sdk.kefu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.imkf.model.entity.FromToMessage;
import com.welvitor.sdk.kefu.chatrow.FileTxChatRow;
import com.welvitor.sdk.kefu.chatrow.ImageChatRow;
import com.welvitor.sdk.kefu.chatrow.RichTextChatRow;
import com.welvitor.sdk.kefu.chatrow.TextChatRow;
import com.welvitor.sdk.utils.AFResourceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 适配器
 * <p/>
 */
@SuppressLint("UseSparseArrays")
public class ChatAdapter extends BaseAdapter {

    private List<FromToMessage> messageList;
    private Context context;
    private HashMap<Integer, IChatRow> chatRowHashMap;

    public ChatAdapter(Context context, List<FromToMessage> messageList) {
        super();
        this.context = context;
        this.messageList = messageList;
        chatRowHashMap = new HashMap<>();
        initRowItems();
    }

    /**
     * Returns null for an unregistered code, but getChattingMessageType only returns the four
     * codes registered in initRowItems.
     */
    public BaseChatRow getBaseChatRow(int type) {
        return (BaseChatRow) chatRowHashMap.get(type);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public synchronized FromToMessage getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when messages are inserted above a row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        FromToMessage chattingMessage = getItem(position);

        if (chattingMessage != null) {
            int chattingMessageType = ChatRowUtils.getChattingMessageType(chattingMessage);
            BaseChatRow baseChatRow = getBaseChatRow(chattingMessageType);

            //*设置baseView的内容*//
            view = baseChatRow.buildChatView(context, view, chattingMessage);

            // The first row always shows its time; later rows show it only when at least 180000 ms
            // have passed since the previous message. For example, 1000000 then 1180000 shows it,
            // but 1179999 does not.
            boolean shouldShowTime = false;
            if (position == 0) {
                shouldShowTime = true;
            }

            //前后两条消息间间隔超过3分钟时间戳显示
            if (position != 0) {
                FromToMessage lastChatMessage = getItem(position - 1);
                long dateDiff = chattingMessage.when - lastChatMessage.when;
                if (dateDiff >= 3 * 60 * 1000) { // 3 mins
                    shouldShowTime = true;
                }
            }

            //显示时间戳
            TextView tv_time = (TextView) view.findViewById(AFResourceUtil.getId(context, "tv_time"));
            if (shouldShowTime) {
                tv_time.setVisibility(View.VISIBLE);
                String chatMessageTime = DateUtil.getDateString(chattingMessage.when, 3).trim();
                tv_time.setText(chatMessageTime);
            } else {
                // Setting GONE explicitly matters because a recycled row view may still have a
                // visible time.
                tv_time.setVisibility(View.GONE);
            }

            // This runs after buildChatView, so the row view exists when the avatar is looked up.
            baseChatRow.buildChattingBaseData(context, view, chattingMessage);
            return view;
        }
        // Reached only when the list itself holds a null element.
        return null;
    }

    /**
     * Each builder instance is shared by every row of its type, so builders must keep no per-row
     * state.
     */
    void initRowItems() {
        chatRowHashMap.put(ChatRowUtils.TYPE_200_TEXT, new TextChatRow());
        chatRowHashMap.put(ChatRowUtils.TYPE_300_IMAGE, new ImageChatRow());
        chatRowHashMap.put(ChatRowUtils.TYPE_400_IMAGETEXT, new FileTxChatRow());
        chatRowHashMap.put(ChatRowUtils.TYPE_500_RICHTEXT, new RichTextChatRow());
    }
}
