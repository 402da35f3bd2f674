/*
 * Runs a customer-service chat screen inside a dialog. It opens a session through the chat SDK,
 * shows the message history, and sends text, emoji, image, file and card messages. onView wires
 * the views, registers two broadcast receivers, installs the picker-result callback and the emoji
 * grid, loads the first page of history and then asks for peers so a session can begin. The
 * receivers and the delayed pull-to-refresh thread never touch views themselves: they post codes
 * to one Handler, whose handleMessage reloads messages, loads older pages, shows the rating dialog
 * or checks the session. Each send appends the new message to the shown list at once, then
 * rebuilds the list from the SDK store when the send ends.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.moor.imkf.IMChat;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.IMMessage;
import com.moor.imkf.http.HttpManager;
import com.moor.imkf.http.HttpResponseListener;
import com.moor.imkf.listener.ChatListener;
import com.moor.imkf.listener.GetPeersListener;
import com.moor.imkf.listener.OnConvertManualListener;
import com.moor.imkf.listener.OnSessionBeginListener;
import com.moor.imkf.model.entity.ChatEmoji;
import com.moor.imkf.model.entity.FlowBean;
import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.tcpservice.service.TcpManager;
import com.moor.imkf.utils.LogUtils;
import com.moor.imkf.utils.MoorUtils;
import com.moor.imkf.utils.NullUtil;
import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.inter.DialogForResult;
import com.welvitor.sdk.kefu.ChatAdapter;
import com.welvitor.sdk.kefu.ChatListView;
import com.welvitor.sdk.kefu.FaceAdapter;
import com.welvitor.sdk.kefu.FaceConversionUtil;
import com.welvitor.sdk.kefu.FileUtilsKF;
import com.welvitor.sdk.kefu.PickUtils;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KefuCenterDialog extends MyBaseDialog {

    private static KefuCenterDialog instance;

    /**
     * Request codes passed to startActivityForResult by openAlbum and openFile; the callback
     * installed in initResult compares reqCode against them to tell an image pick from a file
     * pick.
     */
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    private static final int PICK_FILE_ACTIVITY_REQUEST_CODE = 300;
    //按钮顶部栏
    ImageView iv_back;//类型：ImageView
    RelativeLayout rlt_ok;
    //输入框下面一行功能按钮
    ImageView iv_image;
    EditText et_text;
    ImageView iv_emoji;
    ImageView iv_file;
    GridView gv_emojis;

    /**
     * Local path of the last picked image, set in the picker callback just before the image
     * message is built from it.
     */
    private String picFileFullName;
    /**
     * Last list returned by getMessages, in SDK order; JZMoreMessage uses its size to pick the row
     * to scroll to.
     */
    private List<FromToMessage> fromToMessage;
    /**
     * The list the ChatAdapter displays: fromToMessage in reverse order, plus messages appended
     * locally while a send is running. It is cleared and refilled in place, so an adapter built on
     * it sees every reload.
     */
    private List<FromToMessage> descFromToMessage = new ArrayList<FromToMessage>();

    private ChatAdapter chatAdapter;
    private ChatListView mChatList;
    /**
     * True while no older-page load is pending; toRefresh clears it and JZMoreMessage sets it
     * back, so pulls during the 300 ms delay start only one load.
     */
    private Boolean JZflag = true;
    private int page = 2;
    private View header;
    /**
     * Natural height of the list header, measured in initView and used as the top offset when
     * scrolling after an older page loads.
     */
    private int height;
    /**
     * Overwritten with the isInvestigate flag from the rating-status reply for the current
     * session.
     */
    private boolean isInvestigate = true;//默认是已评价
    /**
     * Session id taken from the session-details reply.
     */
    private String id;
    /**
     * Set true when the session-details reply carries a data object and false when it does not.
     */
    private boolean convesationIsLive = true; //默认是会话中

    KF_Pingjia_Dialog kf_pinfjia_dl;

    public KefuCenterDialog(Activity act) {
        super(act);
    }

    /**
     * Starts a session with the given peer id. On failure the bottom list is switched off. On
     * success it asks at once for a human agent, with a toast when none is online, then walks the
     * bottom-list JSON array. getString throws on an entry missing button or text, and the empty
     * catch then stops the walk at that entry.
     */
    private void beginSession(String robotId) {
        IMChatManager.getInstance().beginSession(robotId, new OnSessionBeginListener() {
            @Override
            public void onFailed() {
                IMChatManager.getInstance().setIsShowBottomList(false);
            }

            @Override
            public void onSuccess() {
                LogUtils.aTag("beginSession", "beginSession  onSuccess");

                //正常会话时才能转人工
                IMChatManager.getInstance().convertManual(new OnConvertManualListener() {
                    //转人工失败
                    public void offLine() {
                        showToats("当前客服不在线，请留言");
                        LogUtils.aTag("convertManual", "offLine/当前没有客服在线");
                    }

                    //转人工成功
                    public void onLine() {
                        LogUtils.aTag("convertManual", "convertManual  onLine 有客服在");
                    }
                });

                // The array is read only when the SDK flags the bottom list as shown and actually
                // holds one.
                if (IMChatManager.getInstance().isShowBottomList()) {
                    if (IMChatManager.getInstance().getBottomList() != null) {
                        //底部列表数组
                        try {
                            JSONArray buttonArray = IMChatManager.getInstance().getBottomList();
                            for (int i = 0; i < buttonArray.length(); i++) {
                                JSONObject object = buttonArray.getJSONObject(i);
                                FlowBean flowBean = new FlowBean();
                                flowBean.setButton(object.getString("button"));
                                flowBean.setText(object.getString("text"));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * True when the session details report a replyMsgCount above 0; false when the count is 0 or
     * the key is missing.
     */
    private boolean isZXResply = false;

    /*** 查询会话详情**/
    private void checkConverstaion() {
        // Reached when an action_cliam broadcast arrives at the handler. Fetches the current
        // session; a failed request changes nothing, and a malformed reply is only printed.
        HttpManager.getChatSession(new HttpResponseListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess(String obj) {
                LogUtils.eTag("huihua", obj);
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    JSONObject data = jsonObject.optJSONObject("data");

                        // A data object means a session exists; without it the session is marked
                        // not live and no rating check is made.
                        if (data != null) {//会话中
                            convesationIsLive = true;
                            // getString throws when _id is missing; the outer catch then skips the
                            // rest, with convesationIsLive already set to true.
                            id = data.getString("_id"); //有会话id时查询是否为满意度已评价
                            if(data.has("replyMsgCount")){
                                if(data.getInt("replyMsgCount")>0){
                                    isZXResply = true;
                                }else{
                                    isZXResply = false;
                                }
                            }else {
                                isZXResply = false;
                            }

                            // Nested so the rating status is only asked for when a session id was
                            // found; a reply without a boolean isInvestigate shows the exception
                            // text as a toast.
                            HttpManager.checkIsAppraised(id, new HttpResponseListener() {
                                @Override
                                public void onFailed() {
                                }

                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        JSONObject result = new JSONObject(s);
                                        isInvestigate = result.getBoolean("isInvestigate");
                                    } catch (JSONException e) {
                                        showToats(e.toString());
                                    }

                                    LogUtils.eTag("piangjia", s);
                                }
                            });
                        } else {
                            convesationIsLive = false;
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name rather than by a generated R id.
        return findXmlId("kefu_center_activity");
    }

    /**
     * view初始化
     **/
    private void initView() {
        // Every clickable view shares clickListener, which tells the views apart by identity.
        iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(clickListener);

        rlt_ok = (RelativeLayout) findView("rlt_ok");
        rlt_ok.setOnClickListener(clickListener);

        iv_image = (ImageView) findView("iv_image");
        iv_image.setOnClickListener(clickListener);
        et_text = (EditText) findView("et_text");
        iv_emoji = (ImageView) findView("iv_emoji");
        iv_emoji.setOnClickListener(clickListener);
        iv_file = (ImageView) findView("iv_file");
        iv_file.setOnClickListener(clickListener);

        mChatList = (ChatListView) findView("chat_list");
        // A pull-to-refresh only starts a load when JZflag is set. The load waits 300 ms on a
        // plain thread and then posts HANDLER_MSG_MORE, so JZMoreMessage runs on the handler's
        // thread, not on the sleeping one.
        mChatList.setOnRefreshListener(new ChatListView.OnRefreshListener() {
            @Override
            public void toRefresh() {
                if (JZflag) {
                    JZflag = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                handler.sendEmptyMessage(HANDLER_MSG_MORE);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
        // The header is inflated but not attached to the list. Measuring it with UNSPECIFIED specs
        // gives its natural height before any layout pass, for later use as a scroll offset.
        header = View.inflate(act, AFResourceUtil.getLayoutId(act, "kf_chatlist_header"), null);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(w, h);
        height = header.getMeasuredHeight();

        gv_emojis = (GridView) findView("gv_emojis");

    }



    /**
     * Codes posted to the one Handler; all six must stay distinct, because handleMessage
     * dispatches on msg.what alone.
     */
    private static final int HANDLER_CLIAM = 0x00000666;
    private static final int HANDLER_INVESTIGATE = 0x00000444;
    private static final int HANDLER_ONLINE = 0x000000222;
    private static final int HANDLER_OFFNLINE = 0x00000333;

    KeFuStatusReceiver keFuStatusReceiver;
    private static final int HANDLER_MSG = 1;
    private static final int HANDLER_MSG_MORE = 2;


    /**
     * Registers two receivers on the host activity: new-message broadcasts go to MsgReceiver and
     * the status actions go to KeFuStatusReceiver. Of the status actions, KeFuStatusReceiver acts
     * only on investigate, cliam, online and offline.
     */
    public void initReceive() {
        IntentFilter intentFilter = new IntentFilter(IMChatManager.NEW_MSG_ACTION);
        msgReceiver = new MsgReceiver();
        act.registerReceiver(msgReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("action_robot");
        intentFilter2.addAction("action_online");
        intentFilter2.addAction("action_offline");
        intentFilter2.addAction("action_cliam");
        intentFilter2.addAction("action_investigate");
        intentFilter2.addAction("action_queuenum");
        intentFilter2.addAction("action_leavemsg");
        intentFilter2.addAction("action_finish");
        intentFilter2.addAction("action_userinfo");
        intentFilter2.addAction("vipAssignFail");
        intentFilter2.addAction("cancelRobotAccess");
        //撤回消息
        intentFilter2.addAction("action_withdraw");
        //正在输入
        intentFilter2.addAction("action_writing");
        //机器人开关
        intentFilter2.addAction("robotSwitchAction");
        //tcp断开状态接收广播
        intentFilter2.addAction("action_tcp");
        //座席回复消息
        intentFilter2.addAction("action_zxmsg");

        keFuStatusReceiver = new KeFuStatusReceiver();
        act.registerReceiver(keFuStatusReceiver, intentFilter2);
    }

    /**
     * Quits the SDK and unregisters both receivers. unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered, so this relies on onView
     * having run initReceive first.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("KefuCenterDialog", "onStop");

        IMChatManager.getInstance().quitSDk();
        act.unregisterReceiver(msgReceiver);
        act.unregisterReceiver(keFuStatusReceiver);
    }

    /**
     * Order matters. initView must come first because the other steps use its views, and
     * updateMessage creates chatAdapter, which every send path and getChatAdapter depend on. The
     * session is requested only after the history is shown.
     */
    @Override
    protected void onView(View root, Bundle saveState) {
        initView();
        initReceive();
        initResult();
        initEmojiViewPager();

        updateMessage();
        startChatActivityForPeer();
    }

    /**
     * Ignores the intent's contents and only posts HANDLER_MSG, so the full history reload happens
     * on the handler's thread.
     */
    class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(HANDLER_MSG);
        }
    }

    /**
     * Asks the SDK for peers. A session begins only when exactly one peer comes back; zero or
     * several peers just close the progress dialog, which is also closed on failure.
     */
    private void startChatActivityForPeer() {
        //开始会话
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onFailed() {
                prodialog.dismiss();
            }

            @Override
            public void onSuccess(List<Peer> peers) {
                if (peers.size() == 1) {
                    beginSession(peers.get(0).getId());
                }
                prodialog.dismiss();
            }
        });
    }

    //处理选择图片和文件后的返回结果
    private void initResult() {
        // Installs a callback on the QmSDK singleton. Results from the two pickers arrive here and
        // are matched by request code; other codes and non-OK results are ignored.
        QmSDK.getInstance().setDialogForResult(new DialogForResult() {
            @Override
            public void onDialogForResult(int reqCode, int resultCode, Intent retIntent) {
                if (reqCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A pick without a data Uri is only logged as an error.
                        Uri uri = retIntent.getData();
                        String picFileFullName = "";
                        // 获取图片存储的本地路径
                        if (uri != null) {
                            picFileFullName = PickUtils.getPath(act, uri);
                            KefuCenterDialog.this.picFileFullName = picFileFullName;

                            Log.d("发送图片消息了", "图片的本地路径是：" + KefuCenterDialog.this.picFileFullName);
                            FromToMessage message = IMMessage.createImageMessage(KefuCenterDialog.this.picFileFullName);
                            List<FromToMessage> messages = new ArrayList<FromToMessage>();
                            messages.add(message);
                            // The message is shown before the send finishes; updateMessage on
                            // success or failure then replaces the list from the SDK store.
                            descFromToMessage.addAll(messages);
                            chatAdapter.notifyDataSetChanged();

                            mChatList.setSelection(descFromToMessage.size());
                            IMChat.getInstance().sendMessage(message, new ChatListener() {

                                @Override
                                public void onSuccess() {
                                    updateMessage();
                                }

                                @Override
                                public void onProgress(int process) {
                                }

                                @Override
                                public void onFailed() {
                                    updateMessage();
                                }
                            });

                        } else {
                            Log.e(Tag, "从相册获取图片失败");
                        }
                    }
                } else if (reqCode == PICK_FILE_ACTIVITY_REQUEST_CODE) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = retIntent.getData(); // 得到uri，后面就是将uri转化成file的过程。
                        // When checkNULL rejects the resolved path, a toast says the file type is
                        // unsupported and nothing is sent.
                        String fileFullName = PickUtils.getPath(act, uri);
                        if (!NullUtil.checkNULL(fileFullName)) {
                            Toast.makeText(act, "暂不支持此类文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File file = new File(fileFullName);

                        // A path that does not exist on disk sends nothing and shows no message.
                        if (file.exists()) {
                            long length = file.length();
                            // Integer division truncates: 20.9 MB gives 20 and is accepted, while
                            // 21 MB, which is 22020096 bytes, gives 21 and is refused.
                            if (length / 1024 / 1024 > 20) {
                                Toast.makeText(act, "上传文件不能大于20MB", Toast.LENGTH_SHORT).show();
                            } else {
                                String formatFileLength = FileUtilsKF.formatFileLength(length);
                                // The display name is the text after the last slash, so
                                // "/sdcard/docs/a.pdf" gives "a.pdf".
                                FromToMessage message = IMMessage.createFileMessage(fileFullName, fileFullName.substring(fileFullName.lastIndexOf("/") + 1), formatFileLength);

                                List<FromToMessage> messages = new ArrayList<FromToMessage>();
                                messages.add(message);
                                descFromToMessage.addAll(messages);
                                chatAdapter.notifyDataSetChanged();
                                mChatList.setSelection(descFromToMessage.size());
                                IMChat.getInstance().sendMessage(message, new ChatListener() {

                                    @Override
                                    public void onSuccess() {
                                        updateMessage();
                                    }

                                    @Override
                                    public void onProgress(int process) {
                                        // Unlike the image path, file sends rebuild the list on
                                        // every progress callback as well.
                                        updateMessage();
                                    }

                                    @Override
                                    public void onFailed() {
                                        updateMessage();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Reloads the first page from the SDK, reverses it into descFromToMessage and builds a new
     * adapter each time, so any earlier ChatAdapter reference goes stale. When the SDK reports
     * that the end is reached, the list's dismiss is called; the unread count is reset last.
     */
    public void updateMessage() {
        fromToMessage = IMChatManager.getInstance().getMessages(1);
        descFromToMessage.clear();
        // Copies in reverse, so a store list [c, b, a] is shown as [a, b, c].
        for (int i = fromToMessage.size() - 1; i >= 0; i--) {
            descFromToMessage.add(fromToMessage.get(i));
        }
        if (IMChatManager.getInstance().isReachEndMessage(descFromToMessage.size())) {
            mChatList.dismiss();
        }
        chatAdapter = new ChatAdapter(act, descFromToMessage);
        mChatList.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        // Selecting one row past the last message scrolls the list to the end.
        mChatList.setSelection(fromToMessage.size() + 1);
        IMChatManager.getInstance().resetMsgUnReadCount();
    }

    /**
     * Loads the next older page. The field page is the page count to request: it starts at 2
     * because updateMessage always loads page 1, and it grows by one after each load.
     */
    public void JZMoreMessage() {
        // The whole result for page replaces the shown list rather than being added to it. The
        // existing adapter is only notified, which works because descFromToMessage is the same
        // object it was built with.
        fromToMessage = IMChatManager.getInstance().getMessages(page);
        descFromToMessage.clear();
        for (int i = fromToMessage.size() - 1; i >= 0; i--) {
            descFromToMessage.add(fromToMessage.get(i));
        }

        chatAdapter.notifyDataSetChanged();

        // The measured header is removed whenever the list has any header view.
        if (mChatList.getHeaderViewsCount() > 0) {
            mChatList.removeHeaderView(header);
        }

        if (IMChatManager.getInstance().isReachEndMessage(descFromToMessage.size())) {
            // Restores the scroll position after older messages are prepended, assuming 15
            // messages were added per earlier page. With page = 2 and 40 messages loaded, the row 25
            // lands just below the header height, so the first previously visible message stays in
            // place.
            mChatList.setSelectionFromTop(fromToMessage.size() - (page - 1) * 15, height);
            mChatList.dismiss();
        } else {
            // When older messages remain, the target row is one further down: page 2 with 30
            // messages gives row 16 instead of 15.
            mChatList.setSelectionFromTop((fromToMessage.size() - (page - 1) * 15) + 1, height);
        }

        // page is increased only after the offset above has used its current value; clearing
        // JZflag before this line would let a new pull start early.
        mChatList.onRefreshFinished();
        JZflag = true;
        page++;
    }

    /**
     * Built by a field initializer with no Looper argument, so it runs on the thread that
     * constructs the dialog. Codes without a branch here are only logged.
     */
    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("kefu", "msg.what======" + msg.what);
            if (msg.what == HANDLER_MSG) {
                //更新界面
                updateMessage();
            } else if (msg.what == HANDLER_MSG_MORE) {
                JZMoreMessage();
            } else if (msg.what == HANDLER_INVESTIGATE) {
                LogUtil.d("KefuCenterDialog", "HANDLER_INVESTIGATE  sendInvestigate");
                sendInvestigate();
            } else if(msg.what == HANDLER_CLIAM){
                checkConverstaion();
            }
        }
    }

    /**
     * Shows the rating dialog from KF_Pingjia_Dialog.getInstance rather than the kf_pinfjia_dl
     * field.
     */
    private void sendInvestigate() {
        KF_Pingjia_Dialog.getInstance(act).show();
    }

    private Handler handler = new MyHandle();

    MsgReceiver msgReceiver;


    /**
     * Maps four actions to handler codes; every other registered action is received and dropped.
     */
    class KeFuStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_investigate".equals(action)) {
                handler.sendEmptyMessage(HANDLER_INVESTIGATE);
            } else if ("action_cliam".equals(action)) {
                handler.sendEmptyMessage(HANDLER_CLIAM);
            } else if ("action_online".equals(action)) {
                handler.sendEmptyMessage(HANDLER_ONLINE);
            } else if ("action_offline".equals(action)) {
                handler.sendEmptyMessage(HANDLER_OFFNLINE);
            }
        }
    }

    /**
     * 发送文本信息
     */
    public void sendTextMsg(String text) {
        // Appends the text message locally, scrolls to it and clears the input before sending, so
        // the text is gone from the box even if the send fails. Needs chatAdapter from
        // updateMessage.
        LogUtils.aTag("send", text);

        FromToMessage message = IMMessage.createTxtMessage(text);
        descFromToMessage.add(message);
        chatAdapter.notifyDataSetChanged();

        mChatList.setSelection(descFromToMessage.size());
        et_text.setText("");
        IMChat.getInstance().sendMessage(message, new ChatListener() {

            @Override
            public void onSuccess() {
                updateMessage();
                LogUtils.aTag("convertManual", "sendMessage/消息发送成功");
            }

            @Override
            public void onProgress(int process) {
            }

            @Override
            public void onFailed() {
                LogUtils.aTag("convertManual", "sendMessage/消息发送失败");
                updateMessage();
            }
        });
    }


    /**
     * 从相册选择图片
     */
    public void openAlbum() {
        // Opens the gallery for images on external storage; the result comes back through
        // initResult under request code 200.
        Intent picker = new Intent(Intent.ACTION_PICK, null);
        picker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        act.startActivityForResult(picker, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void openFile() {
        // Accepts any MIME type; CATEGORY_OPENABLE limits the choice to content that can be opened
        // as a stream.
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        picker.setType("*/*");
        picker.addCategory(Intent.CATEGORY_OPENABLE);
        act.startActivityForResult(picker, PICK_FILE_ACTIVITY_REQUEST_CODE);
    }


    /**
     * Each view is checked in its own if block by identity, so a click runs only the block for
     * that view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == iv_back) {//返回
                // Closes the dialog by both routes before returning to the user center.
                dismissDialog();
                dismiss();
                toUserCenter();
            }

            if (v == rlt_ok) {//点击发送消息，
                // Sending hides the emoji grid first, even when the text turns out to be empty.
                gv_emojis.setVisibility(View.GONE);
                String s = et_text.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    showToats("请反馈您的问题");
                } else {
                    // A send is blocked here only when the network is down and the TCP status is
                    // BREAK. The status is then set to NONET, so a later tap while it is NONET is
                    // not stopped by this check.
                    if (!MoorUtils.isNetWorkConnected(IMChatManager.getInstance().getAppContext())) {
                        if (TcpManager.TcpStatus.BREAK.equals(TcpManager.getInstance(IMChatManager.getInstance().getAppContext()).getTcpStatus())) {
                            Toast.makeText(act, "检测到您网络异常啦~", Toast.LENGTH_SHORT).show();
                            LogUtils.aTag("第四个地方break");
                            TcpManager.getInstance(IMChatManager.getInstance().getAppContext()).setTcpStatus(TcpManager.TcpStatus.NONET);
                            return;
                        }
                    }
                    // While this SDK flag is set, the tap does nothing and the text stays in the
                    // box.
                    if (IMChatManager.getInstance().isFinishWhenReConnect) {
                        return;
                    }

                    sendTextMsg(s);
                }
            }
            if (v == iv_image) {//选择图片
                openAlbum();
            }
            if (v == iv_file) {//文件
                openFile();
            }
            if (v == iv_emoji) {
                // The emoji button toggles the grid between visible and gone.
                if (View.VISIBLE == gv_emojis.getVisibility()) {
                    gv_emojis.setVisibility(View.GONE);
                } else {
                    gv_emojis.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Returns null before onView has run updateMessage; each reload replaces the instance.
     */
    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    private void initEmojiViewPager() {
        // The grid and the click handler read the same emojis list, so position i in the grid maps
        // to index i of that list.
        FaceAdapter adapter = new FaceAdapter(act, FaceConversionUtil.getInstace().emojis);
        gv_emojis.setAdapter(adapter);
        gv_emojis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChatEmoji emoji = FaceConversionUtil.getInstace().emojis.get(i);
                // Emojis with an empty character are skipped; otherwise the span built by addFace
                // is appended at the end of the text, not at the cursor.
                if (!TextUtils.isEmpty(emoji.getCharacter())) {

                    SpannableString spannableString = FaceConversionUtil.getInstace().addFace(act, emoji.getId(), emoji.getCharacter(), et_text);

                    et_text.append(spannableString);
                }
            }
        });
    }

    public void resendMsg(final FromToMessage fromToMessage, int position) {
        // While the reconnect-finish flag is set, the resend is dropped. Otherwise every callback,
        // progress included, rebuilds the list from the store.
        if (IMChatManager.getInstance().isFinishWhenReConnect) {
            return;
        }
        IMChat.getInstance().reSendMessage(fromToMessage, new ChatListener() {
            @Override
            public void onSuccess() {
                updateMessage();
            }

            @Override
            public void onProgress(int process) {
                updateMessage();
            }

            @Override
            public void onFailed() {
                updateMessage();
            }
        });
    }

    public void sendMsg(FromToMessage message) {

        // Builds a new card message from the current session and copies only cardInfo from the
        // argument. Sender and notify target are both this user's own id.
        FromToMessage sendToMessage =  new FromToMessage();
        sendToMessage.userType = "0";
        sendToMessage.message = "";
        sendToMessage.msgType = "cardInfo";
        // Local time in milliseconds since the epoch, set before the message is shown.
        sendToMessage.when = System.currentTimeMillis();
        sendToMessage.sessionId = IMChat.getInstance().getSessionId();
        sendToMessage.tonotify = IMChat.getInstance().get_id();
        sendToMessage.type = "User";
        sendToMessage.from = IMChat.getInstance().get_id();
        sendToMessage.cardInfo = message.cardInfo;

        // Shown and the input cleared before the send; either result then rebuilds the list
        // through updateMessage.
        descFromToMessage.add(sendToMessage);
        chatAdapter.notifyDataSetChanged();
        mChatList.setSelection(descFromToMessage.size());
        et_text.setText("");
        IMChat.getInstance().sendMessage(sendToMessage, new ChatListener() {

            @Override
            public void onSuccess() {
                updateMessage();
            }

            @Override
            public void onProgress(int process) {
            }

            @Override
            public void onFailed() {
                updateMessage();
            }
        });
    }
}
