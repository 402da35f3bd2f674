/*
 * Drives the customer-service chat under Robolectric against StandInServer and ChatRelay, which
 * records each session's messages, uploaded files and rating. Each test sets a user on QmSDK and
 * opens the chat through showServerView. It then waits for a new KefuCenterDialog bound to the
 * relay's newest session, acts on views looked up by resource name, and checks both what the
 * adapter shows and what the relay received. Work started by the chat finishes asynchronously, so
 * results are awaited with until, which idles the main looper between short sleeps.
 */
package com.welvitor.sdk.dl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.moor.imkf.IMChat;
import com.moor.imkf.model.entity.FromToMessage;
import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.kefu.ChatListView;
import com.welvitor.sdk.utils.AFResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ChatRelay;
import standin.StandInServer;

/** The customer-service chat, opened from the user centre's entry and run against the chat relay. */
@RunWith(RobolectricTestRunner.class)
public class KefuCenterDialogTest {
    /**
     * Activity built fresh for each test; every dialog is opened on it, and its shadow records the
     * pick, file and link intents the chat starts.
     */
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the chat's network calls and the support page have a
        // server on the loopback port.
        StandInServer.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The SDK keeps its open dialogs across tests; closing them and then idling the main
        // looper lets the dismiss work run before the next test builds a new activity.
        MyBaseDialog.closeAllDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsText() throws Exception {
        KefuCenterDialog chat = open();
        // Send is tried first with the field empty, which must only raise the feedback prompt
        // toast.
        view(chat, "rlt_ok").performClick();
        assertEquals("请反馈您的问题", ShadowToast.getTextOfLatestToast());

        EditText input = view(chat, "et_text");
        input.setText("充值没到账");
        view(chat, "rlt_ok").performClick();
        // sent waits for the message's sendState to read "true", so by then the relay holds it and
        // relayed can read the session's newest JSON.
        FromToMessage sent = sent(chat);
        assertEquals("充值没到账", sent.message);
        // The input is cleared once the text is sent.
        assertEquals("", input.getText().toString());
        assertEquals("充值没到账", relayed().getString("message"));
        // The row is built from the adapter, so this checks what the list would draw for the new
        // message.
        TextView text = view(row(chat), "tv_text");
        assertEquals("充值没到账", text.getText().toString());
    }

    @Test
    public void sendsEmoji() throws Exception {
        KefuCenterDialog chat = open();
        view(chat, "iv_emoji").performClick();
        GridView faces = view(chat, "gv_emojis");
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Position 2 is the third face, which puts the code [kf_3] into the input rather than an
        // image.
        faces.performItemClick(null, 2, 2);
        assertEquals("[kf_3]", ((EditText) view(chat, "et_text")).getText().toString());

        view(chat, "rlt_ok").performClick();
        // Sending also hides the face grid.
        assertEquals(View.GONE, faces.getVisibility());
        sent(chat);
        assertEquals("[kf_3]", relayed().getString("message"));
        // The shown text turns the [kf_3] code into exactly one ImageSpan, while the relayed
        // message keeps the plain code.
        Spanned shown = (Spanned) ((TextView) view(row(chat), "tv_text")).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void sendsPickedImage() throws Exception {
        KefuCenterDialog chat = open();
        view(chat, "iv_image").performClick();
        // The image button asks the activity for a pick result; the next started-for-result intent
        // records that request.
        assertEquals(Intent.ACTION_PICK, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Registering the stream lets the content resolver serve these seven bytes for the picked
        // URI.
        shadowOf(act.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        // The result comes back through QmSDK under request code 200, which the chat handles as an
        // image; the relay keys the uploaded bytes by the message's local _id.
        QmSDK.getInstance().setOnActivityResult(200, Activity.RESULT_OK, new Intent().setData(picked));

        FromToMessage sent = sent(chat);
        assertEquals("image", sent.msgType);
        assertArrayEquals(image, ChatRelay.latest().files.get(sent._id));
        // An outgoing image row is tagged kf_image_right.
        assertEquals("kf_image_right", row(chat).getTag());
    }

    @Test
    public void sendsPickedFile() throws Exception {
        KefuCenterDialog chat = open();
        view(chat, "iv_file").performClick();
        // Files are requested with ACTION_GET_CONTENT, and their result returns under request code
        // 300.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
        // The non-ASCII name checks that the row's title is the file's own name.
        File log = new File(act.getCacheDir(), "日志.txt");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("game log 01".getBytes("UTF-8"));
        }
        QmSDK.getInstance().setOnActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));

        FromToMessage sent = sent(chat);
        assertEquals("file", sent.msgType);
        assertArrayEquals("game log 01".getBytes("UTF-8"), ChatRelay.latest().files.get(sent._id));
        View row = row(chat);
        assertEquals("日志.txt", ((TextView) view(row, "tv_title")).getText().toString());
        // "game log 01" is 11 UTF-8 bytes, so the size line reads 11B.
        assertEquals("11B", ((TextView) view(row, "tv_size")).getText().toString());
    }

    @Test
    public void refusesFileOver20MB() throws Exception {
        KefuCenterDialog chat = open();
        File big = new File(act.getCacheDir(), "big.bin");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 21 × 1024 × 1024 = 22,020,096 bytes, just over the 20 MB limit; setLength sizes the
            // file without writing any content.
            file.setLength(21L * 1024 * 1024);
        }
        QmSDK.getInstance().setOnActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        // Idling lets the size check post its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传文件不能大于20MB", ShadowToast.getTextOfLatestToast());
        // The oversized file adds no chat row and sends nothing to the relay.
        assertEquals(0, chat.getChatAdapter().getCount());
        assertTrue(ChatRelay.latest().messages.isEmpty());
    }

    @Test
    public void showsAgentReply() throws Exception {
        KefuCenterDialog chat = open();
        // ChatRelay.agent returns true here, and the reply reaches the chat asynchronously, hence
        // the wait for one adapter row.
        assertTrue(ChatRelay.agent("您好，请问有什么可以帮您？"));
        until(() -> chat.getChatAdapter().getCount() == 1);
        View row = row(chat);
        // kf_text_left marks an incoming text row.
        assertEquals("kf_text_left", row.getTag());
        assertEquals("您好，请问有什么可以帮您？", ((TextView) view(row, "tv_text")).getText().toString());
    }

    @Test
    public void loadsOlderMessagesWhenPulledToTop() throws Exception {
        // Both opens share this uid, so the second chat finds the first session's history.
        String user = "u" + System.nanoTime();
        open(user);
        // Twenty agent messages, 第1条 to 第20条, go into the first session.
        for (int i = 1; i <= 20; i++) {
            ChatRelay.agent("第" + i + "条");
        }
        // Closing and reopening makes the chat load these as history instead of receiving them
        // live.
        MyBaseDialog.closeAllDialog();
        KefuCenterDialog chat = open(user);
        ChatListView list = view(chat, "chat_list");
        // Only the newest 15 of the 20 load at first, ending with 第20条, and the list carries one
        // header row for loading more.
        assertEquals(15, chat.getChatAdapter().getCount());
        assertEquals("第20条", last(chat).message);
        assertEquals(1, list.getHeaderViewsCount());

        // Scrolling far past the top and then reporting the scroll as idle is what triggers
        // loading older messages.
        list.scrollListBy(-100000);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The remaining 5 arrive, 15 + 5 = 20, oldest first; the header is removed because nothing
        // older is left.
        until(() -> chat.getChatAdapter().getCount() == 20);
        assertEquals("第1条", chat.getChatAdapter().getItem(0).message);
        assertEquals(0, list.getHeaderViewsCount());
    }

    @Test
    public void ratesSessionWithReasons() throws Exception {
        KefuCenterDialog chat = open();
        // ChatRelay.rate asks the user to rate the session, and KF_Pingjia_Dialog opens
        // asynchronously.
        assertTrue(ChatRelay.rate());
        until(() -> ShadowDialog.getLatestDialog() instanceof KF_Pingjia_Dialog);
        KF_Pingjia_Dialog rating = (KF_Pingjia_Dialog) ShadowDialog.getLatestDialog();
        // Submitting with no option chosen only raises the choose-an-option toast.
        view(rating, "rlt_ok").performClick();
        assertEquals("请选择评价选项", ShadowToast.getTextOfLatestToast());

        RadioGroup options = view(rating, "investigate_rg");
        assertEquals(3, options.getChildCount());
        // Child 2 of the three options is relayed with name 不满意 and value "1"; choosing it brings
        // up a grid of three reasons.
        options.getChildAt(2).performClick();
        GridView reasons = view(rating, "gridview");
        assertEquals(3, reasons.getAdapter().getCount());
        // Row 1 of the reasons is built and its check box is ticked directly, which makes
        // ["问题未解决"] the relayed labels.
        CheckBox reason = view(reasons.getAdapter().getView(1, null, reasons), "tv_item");
        reason.setChecked(true);
        ((EditText) view(rating, "et_content")).setText("等了很久 ");
        // Submitting sends the option, the ticked reason and the comment; the comment's trailing
        // space is trimmed before relaying.
        view(rating, "rlt_ok").performClick();

        until(() -> ChatRelay.latest().rating != null);
        JSONObject rated = ChatRelay.latest().rating;
        assertEquals("不满意", rated.getString("name"));
        assertEquals("1", rated.getString("value"));
        assertEquals("[\"问题未解决\"]", rated.getJSONArray("labels").toString());
        assertEquals("等了很久", rated.getString("content"));
        // After rating, the chat closes itself and thanks the user in a toast.
        until(() -> !chat.isShowing());
        assertEquals("感谢您对此次服务做出评价，祝您生活愉快，再见！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportPagesCloseOnBackOnlyAndHandOtherLinksToTheirApps() throws Exception {
        KefuWebDialog page = new KefuWebDialog(act, "http://127.0.0.1:" + StandInServer.PORT + "/kefu.html", "客服");
        page.show();
        // A key other than back leaves the page open.
        press(page, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(page.isShowing());
        WebView web = view(page, "webview");
        // A tel: link is not loaded in the page; instead, an activity is started with that same
        // URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567");
        assertEquals(Uri.parse("tel:4001234567"), shadowOf(act).getNextStartedActivity().getData());
        // Back is the key that closes it.
        press(page, KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());

        // A user is set before the web centre is built; that centre also stays open on a volume
        // key.
        QmSDK.setUserInfo(new UserInfo("u1", "pw"));
        MoorWebCenterDialog center = new MoorWebCenterDialog(act);
        center.show();
        press(center, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(center.isShowing());
    }

    @Test
    public void serviceAndRatingDialogsBelongToTheActivityThatOpensThem() {
        // Both getInstance calls first bind to act; asking again with a recreated activity must
        // give instances whose act is the new activity.
        ServerDialog.getInstance(act);
        KF_Pingjia_Dialog.getInstance(act);
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(recreated, ServerDialog.getInstance(recreated).act);
        assertSame(recreated, KF_Pingjia_Dialog.getInstance(recreated).act);
    }

    private static void press(Dialog dialog, int key) {
        // A full press is a down event followed by an up event; idling afterwards runs whatever
        // the dialog posted in response, such as its dismissal.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tellsWhenNoAgentIsOnline() throws Exception {
        // agentOnline is static and shared with the other tests, so finally restores it even when
        // the wait fails.
        ChatRelay.agentOnline = false;
        try {
            open();
            until(() -> "当前客服不在线，请留言".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ChatRelay.agentOnline = true;
        }
    }

    @Test
    public void opensNoChatWhenLoginFails() throws Exception {
        // An empty uid makes the chat's login fail, so only the failure toast appears and no chat
        // dialog is left as the latest.
        QmSDK.setUserInfo(new UserInfo("", "pw"));
        QmSDK.getInstance().showServerView(act);
        until(() -> "客服初始化失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof KefuCenterDialog);
    }

    /** Opens the chat as the user centre's service entry does, for a new user, and waits for its session. */
    private KefuCenterDialog open() throws Exception {
        // nanoTime gives each call a fresh uid, so each test starts with an empty chat history.
        return open("u" + System.nanoTime());
    }

    private KefuCenterDialog open(String uid) throws Exception {
        UserInfo user = new UserInfo(uid, "pw");
        user.account = "player1";
        QmSDK.setUserInfo(user);
        // The latest dialog and relay session are captured first so that the wait below only
        // passes for a newly opened chat with a new session.
        Dialog before = ShadowDialog.getLatestDialog();
        ChatRelay.Session was = ChatRelay.latest();
        QmSDK.getInstance().showServerView(act);
        // The new relay session must also be the one IMChat holds, so whatever the test sends next
        // reaches that session.
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof KefuCenterDialog
                && ChatRelay.latest() != was && ChatRelay.latest().id.equals(IMChat.getInstance().getSessionId()));
        return (KefuCenterDialog) ShadowDialog.getLatestDialog();
    }

    private static FromToMessage last(KefuCenterDialog chat) {
        int count = chat.getChatAdapter().getCount();
        // Null when the chat has no rows yet, which lets sent keep polling instead of throwing.
        return count == 0 ? null : chat.getChatAdapter().getItem(count - 1);
    }

    /** Waits until the newest message has been sent and the chat shows the stored copy. */
    private static FromToMessage sent(KefuCenterDialog chat) throws Exception {
        until(() -> last(chat) != null && "true".equals(last(chat).sendState));
        return last(chat);
    }

    private static JSONObject relayed() {
        List<JSONObject> messages = ChatRelay.latest().messages;
        // The newest JSON the relay received for the latest session; this throws if nothing was
        // sent.
        return messages.get(messages.size() - 1);
    }

    /** The row view the chat list shows for the newest message. */
    private static View row(KefuCenterDialog chat) {
        ChatListView list = view(chat, "chat_list");
        // Passing null as convertView makes the adapter build a fresh row for the last item.
        return chat.getChatAdapter().getView(chat.getChatAdapter().getCount() - 1, null, list);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Dialog dialog, String name) {
        // Ids are resolved from their resource names through AFResourceUtil, so tests name views
        // as the layouts do.
        return (T) dialog.findViewById(AFResourceUtil.getId(dialog.getContext(), name));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(View root, String name) {
        return (T) root.findViewById(AFResourceUtil.getId(root.getContext(), name));
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Polls up to 400 times, idling the main looper and sleeping 25 ms each time: 400 × 25 ms
        // = about 10 seconds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle and check make a condition that never became true fail here rather than pass
        // silently.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
