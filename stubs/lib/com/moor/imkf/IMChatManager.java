/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.moor.imkf.http.HttpManager;
import com.moor.imkf.http.HttpResponseListener;
import com.moor.imkf.listener.GetPeersListener;
import com.moor.imkf.listener.OnConvertManualListener;
import com.moor.imkf.listener.OnInitListener;
import com.moor.imkf.listener.OnSessionBeginListener;
import com.moor.imkf.listener.SubmitInvestigateListener;
import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.entity.Investigate;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.tcpservice.service.TcpManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat client: logs in to the relay, keeps the messages (the store the chat reads), starts a
 * session, polls the relay for the agent's messages and events and broadcasts them. Listeners are
 * called on the main thread, where the message store is also changed.
 */
public class IMChatManager {
    /** The action the chat listens on for new messages. */
    public static final String NEW_MSG_ACTION = "com.m7.imkfsdk.msgreceiver";
    static final int PAGE_SIZE = 15;

    private static IMChatManager instance;

    public boolean isFinishWhenReConnect;

    private Context appContext;
    private String baseUrl;
    private String _id;
    private String sessionId;
    /** Oldest first. */
    private final List<FromToMessage> messages = new ArrayList<FromToMessage>();
    private List<Investigate> investigates = new ArrayList<Investigate>();
    private JSONArray bottomList;
    private boolean showBottomList;
    private int unreadCount;
    private volatile Thread poller;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imkf-worker");
        t.setDaemon(true);
        return t;
    });

    interface Job {
        void run() throws Exception;
    }

    public static synchronized IMChatManager getInstance() {
        if (instance == null) {
            instance = new IMChatManager();
        }
        return instance;
    }

    /**
     * Logs the user in at the relay named by the app setting "kefuServer" (assets
     * mw_sdk_config.properties) and takes over the messages the relay keeps for the user.
     */
    public void init(Context context, String accessId, String userName, String userId, OnInitListener listener) {
        appContext = context.getApplicationContext();
        baseUrl = null;
        try (InputStream in = appContext.getAssets().open("mw_sdk_config.properties")) {
            Properties settings = new Properties();
            settings.load(in);
            baseUrl = settings.getProperty("kefuServer");
        } catch (IOException e) {
            Log.e("imkf", "no settings: " + e);
        }
        background(() -> {
            JSONObject r = request("login", "accessId", accessId, "userName", userName, "userId", userId);
            String id = r.getString("_id");
            JSONArray list = r.getJSONArray("messages");
            List<FromToMessage> stored = new ArrayList<FromToMessage>();
            for (int i = 0; i < list.length(); i++) {
                stored.add(fromJson(list.getJSONObject(i)));
            }
            onMain(() -> {
                _id = id;
                messages.clear();
                messages.addAll(stored);
                listener.onInitSuccess();
            });
        }, listener::onInitFailed);
    }

    public void getPeers(GetPeersListener listener) {
        background(() -> {
            JSONArray list = request("peers").getJSONArray("peers");
            List<Peer> peers = new ArrayList<Peer>();
            for (int i = 0; i < list.length(); i++) {
                peers.add(new Peer(list.getJSONObject(i).getString("id")));
            }
            onMain(() -> listener.onSuccess(peers));
        }, listener::onFailed);
    }

    /** Starts a session with the peer, takes its rating options and starts polling it. */
    public void beginSession(String peerId, OnSessionBeginListener listener) {
        background(() -> {
            JSONObject r = request("beginSession", "_id", _id, "peerId", peerId);
            String id = r.getString("sessionId");
            JSONArray options = r.getJSONArray("investigate");
            List<Investigate> list = new ArrayList<Investigate>();
            for (int i = 0; i < options.length(); i++) {
                JSONObject o = options.getJSONObject(i);
                Investigate investigate = new Investigate();
                investigate.name = o.getString("name");
                investigate.value = o.getString("value");
                JSONArray reasons = o.getJSONArray("reason");
                for (int j = 0; j < reasons.length(); j++) {
                    investigate.reason.add(reasons.getString(j));
                }
                list.add(investigate);
            }
            JSONArray bottom = r.optJSONArray("bottomList");
            onMain(() -> {
                sessionId = id;
                investigates = list;
                bottomList = bottom;
                showBottomList = bottom != null;
                startPolling(id);
                listener.onSuccess();
            });
        }, listener::onFailed);
    }

    /** Asks the relay to hand the session over to a human agent. */
    public void convertManual(OnConvertManualListener listener) {
        background(() -> {
            boolean online = request("convertManual", "sessionId", sessionId).getBoolean("online");
            onMain(online ? listener::onLine : listener::offLine);
        }, listener::offLine);
    }

    public void setIsShowBottomList(boolean show) {
        showBottomList = show;
    }

    public boolean isShowBottomList() {
        return showBottomList;
    }

    public JSONArray getBottomList() {
        return bottomList;
    }

    /** The newest pages*15 messages, newest first. */
    public List<FromToMessage> getMessages(int pages) {
        List<FromToMessage> page = new ArrayList<FromToMessage>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < pages * PAGE_SIZE; i--) {
            page.add(messages.get(i));
        }
        return page;
    }

    public boolean isReachEndMessage(int loadedCount) {
        return loadedCount >= messages.size();
    }

    public void resetMsgUnReadCount() {
        unreadCount = 0;
    }

    public Context getAppContext() {
        return appContext;
    }

    public List<Investigate> getInvestigate() {
        return investigates;
    }

    public void submitInvestigate(String name, String value, List<String> labels, String content, SubmitInvestigateListener listener) {
        background(() -> {
            request("investigate", "sessionId", sessionId, "name", name, "value", value,
                    "labels", new JSONArray(labels).toString(), "content", content);
            onMain(listener::onSuccess);
        }, listener::onFailed);
    }

    /** Stops polling; the messages are kept. */
    public void quitSDk() {
        Thread t = poller;
        poller = null;
        if (t != null) {
            t.interrupt();
        }
        TcpManager.getInstance(appContext).setTcpStatus(TcpManager.TcpStatus.NONE);
    }

    String get_id() {
        return _id;
    }

    String getSessionId() {
        return sessionId;
    }

    /** Adds a message of the user's to the store (main thread). */
    void keep(FromToMessage message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    private void startPolling(String session) {
        quitSDk();
        Thread t = new Thread(() -> {
            int since = 0;
            while (poller == Thread.currentThread()) {
                try {
                    JSONObject r = request("poll", "sessionId", session, "since", String.valueOf(since));
                    TcpManager.getInstance(appContext).setTcpStatus(TcpManager.TcpStatus.CONNECTED);
                    since = r.getInt("seq");
                    JSONArray items = r.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if (item.has("action")) {
                            String action = item.getString("action");
                            onMain(() -> broadcast(action));
                        } else {
                            FromToMessage message = fromJson(item);
                            onMain(() -> {
                                messages.add(message);
                                unreadCount++;
                                broadcast(NEW_MSG_ACTION);
                            });
                        }
                    }
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    TcpManager.getInstance(appContext).setTcpStatus(TcpManager.TcpStatus.BREAK);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "imkf-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private void broadcast(String action) {
        appContext.sendBroadcast(new Intent(action).setPackage(appContext.getPackageName()));
    }

    /** Runs the job on the worker thread; when it throws, onFail runs on the main thread. */
    void background(Job job, Runnable onFail) {
        worker.execute(() -> {
            try {
                job.run();
            } catch (Exception e) {
                Log.e("imkf", e.toString());
                onMain(onFail);
            }
        });
    }

    void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Posts to the relay; an answer without code 1 is an error. */
    JSONObject request(String path, String... pairs) throws Exception {
        if (baseUrl == null) {
            throw new IOException("setting kefuServer missing");
        }
        JSONObject r = new JSONObject(HttpManager.post(baseUrl, path, pairs));
        if (r.optInt("code") != 1) {
            throw new IOException(path + ": " + r.optString("msg"));
        }
        return r;
    }

    /** For HttpManager: posts the user's id and the pairs, and hands the raw answer body on. */
    public void call(HttpResponseListener listener, String path, String... pairs) {
        background(() -> {
            String[] all = java.util.Arrays.copyOf(pairs, pairs.length + 2);
            all[pairs.length] = "_id";
            all[pairs.length + 1] = _id;
            String body = HttpManager.post(baseUrl, path, all);
            onMain(() -> listener.onSuccess(body));
        }, listener::onFailed);
    }

    static FromToMessage fromJson(JSONObject o) {
        FromToMessage m = new FromToMessage();
        m._id = o.optString("_id");
        m.sessionId = o.optString("sessionId");
        m.from = o.optString("from");
        m.userType = o.optString("userType");
        m.type = "1".equals(m.userType) ? "Agent" : "User";
        m.msgType = o.optString("msgType");
        m.message = o.optString("message");
        m.when = o.optLong("when");
        m.im_icon = o.optString("im_icon");
        m.fileName = o.optString("fileName", null);
        m.fileSize = o.optString("fileSize", null);
        m.richTextTitle = o.optString("richTextTitle", null);
        m.sendState = "true";
        return m;
    }
}
