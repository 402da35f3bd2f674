/*
 * Carries the result of a login verification: a success flag plus the session fields the auth
 * server returns. Its no-arg constructor gives a failed token with every string empty, and
 * parseAuthResult fills the setters and marks it successful only after the server reports success.
 * toJson serializes the session fields for passing on to other code.
 */
package com.mw.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

public class UToken {
    /**
     * Stays false until setSuc(true); parseAuthResult only calls it after a response with code 1,
     * so isSuc separates real logins from the empty fallback tokens.
     */
    private boolean success;
    /**
     * Empty-string defaults mean a failed token returns "" rather than null from every getter.
     */
    private String token = "";
    /**
     * parseAuthResult fills this from the server's "expired_time" field, so it holds an expiry
     * value, not the request time.
     */
    private String timestamp = "";

    private String openId = "";
    private String channelUserId = "";
    private String channelUserName = "";
    private String realNameInfo = "";
    private String sign = "";

    public UToken() {
        this.success = false;
    }

    /**
     * Leaves success at false and realNameInfo and sign empty; callers must set those separately.
     */
    public UToken(String token, String timestamp, String openId, String channelUserId, String channelUserName) {
        this.token = token;
        this.timestamp = timestamp;
        this.openId = openId;
        this.channelUserId = channelUserId;
        this.channelUserName = channelUserName;
    }

    public boolean isSuc() {
        return this.success;
    }

    public void setSuc(boolean success) {
        this.success = success;
    }

    public String getToken() {
        return this.token;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getOpen_id() {
        return this.openId;
    }

    public String getChannel_user_id() {
        return this.channelUserId;
    }

    public String getChannel_user_name() {
        return this.channelUserName;
    }

    public String getReal_name_info() {
        return this.realNameInfo;
    }

    public String getSign() {
        return this.sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setOpen_id(String open_id) {
        this.openId = open_id;
    }

    public void setChannel_user_id(String channel_user_id) {
        this.channelUserId = channel_user_id;
    }

    public void setChannel_user_name(String channel_user_name) {
        this.channelUserName = channel_user_name;
    }

    public void setReal_name_info(String real_name_info) {
        this.realNameInfo = real_name_info;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "UToken{suc=" + this.success + ", token='" + this.token + '\'' + ", timestamp='" + this.timestamp + '\'' + ", open_id='"
                + this.openId + '\'' + ", channel_user_id='" + this.channelUserId + '\'' + ", channel_user_name='" + this.channelUserName
                + '\'' + ", real_name_info='" + this.realNameInfo + '\'' + ", sign='" + this.sign + '\'' + '}';
    }

    /**
     * Writes the session fields under snake_case keys and omits both the success flag and
     * realNameInfo. On a JSONException the stack trace is printed and whatever was already put is
     * still returned.
     */
    public String toJson() {
        JSONObject param = new JSONObject();
        try {
            param.put("token", this.token);
            param.put("timestamp", this.timestamp);
            param.put("open_id", this.openId);
            param.put("channel_user_id", this.channelUserId);
            param.put("channel_user_name", this.channelUserName);
            param.put("sign", this.sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }
}
