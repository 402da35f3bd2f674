/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.http;

import com.moor.imkf.IMChatManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The requests to the chat relay: form posts answered with JSON. */
public class HttpManager {

    /** The user's current session: {"data":{"_id":…,"replyMsgCount":n}}. */
    public static void getChatSession(HttpResponseListener listener) {
        IMChatManager.getInstance().call(listener, "chatSession");
    }

    /** Whether a session has been rated: {"isInvestigate":bool}. */
    public static void checkIsAppraised(String sessionId, HttpResponseListener listener) {
        IMChatManager.getInstance().call(listener, "appraised", "sessionId", sessionId);
    }

    /** Posts the name/value pairs to baseUrl+path and returns the body of a 200 answer. */
    public static String post(String baseUrl, String path, String... pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                continue;
            }
            form.append(form.length() == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                body.write(chunk, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
