/*
 * A ListView with a non-selectable loading header that asks its listener for older messages when
 * scrolling stops at the top. The refreshing flag allows one request at a time.
 * onScrollStateChanged sets it and starts the spinner, and the caller must call onRefreshFinished
 * to clear it before another load can fire. After dismiss(), the header is removed and no further
 * requests are made.
 */
package com.welvitor.sdk.kefu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welvitor.sdk.utils.AFResourceUtil;

/**
 * 聊天列表：顶部有一个加载中的头，用户滑到顶部时通知加载更早的消息；
 * 全部消息加载完后 dismiss() 去掉这个头，不再通知。
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void toRefresh();
    }

    private OnRefreshListener refreshListener;
    private View header;
    private View cycle;
    private boolean refreshing;
    private boolean dismissed;

    public ChatListView(Context context) {
        super(context);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = View.inflate(context, AFResourceUtil.getLayoutId(context, "kf_chatlist_header"), null);
        cycle = header.findViewById(AFResourceUtil.getId(context, "imgCycle"));
        // INVISIBLE rather than GONE, so the header keeps its height while the spinner is idle.
        cycle.setVisibility(View.INVISIBLE);
        // Added with no data and as not selectable, so tapping the header does not produce an item
        // click.
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** 消息已全部加载：去掉顶部的头 */
    public void dismiss() {
        dismissed = true;
        removeHeaderView(header);
    }

    /** 本次加载结束，可以再次加载 */
    public void onRefreshFinished() {
        refreshing = false;
        cycle.clearAnimation();
        cycle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Positions count the header, so 0 means the header row is on screen. An idle stop
        // anywhere lower, a second stop while a load is pending, or any stop before a listener is
        // set does nothing.
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && !dismissed && !refreshing
                && refreshListener != null) {
            refreshing = true;
            cycle.setVisibility(View.VISIBLE);
            // The animation is found by name; if it is missing, getIdentifier returns 0 and
            // loadAnimation throws.
            cycle.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    getResources().getIdentifier("kf_anim_chat_cycle", "anim", getContext().getPackageName())));
            refreshListener.toRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
