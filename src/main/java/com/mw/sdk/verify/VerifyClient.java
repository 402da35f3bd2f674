/*
 * Runs the two signed server calls of the SDK: login verification and order creation. Each call
 * builds a string map from the MWSDK singleton's configuration and the caller's input, signs it
 * with the app key, POSTs it to the configured URL and parses a JSON reply in which code 1 means
 * success and "data" holds the payload. authenticate always returns a UToken, an empty failed one
 * on any error. createOrder needs the token MWSDK holds for the logged-in user and returns null on
 * every failure.
 */
package com.mw.sdk.verify;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.mw.sdk.MWSDK;
import com.mw.sdk.PayParams;
import com.mw.sdk.log.SdkLogger;
import com.mw.sdk.utils.DeviceUtils;
import com.mw.sdk.utils.EncryptUtils;
import com.mw.sdk.utils.MWHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyClient {
    @SuppressLint({"DefaultLocale"})
    public static UToken authenticate(String token) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            // Appending "" turns each configured value into its string form, because the signer
            // and the POST take a String map.
            paramsMap.put("game_id", MWSDK.getInstance().getGameID() + "");
            paramsMap.put("channel_id", MWSDK.getInstance().getCurrChannel() + "");
            paramsMap.put("app_id", MWSDK.getInstance().getAppID() + "");
            // The platform code is fixed at "1" in both requests.
            paramsMap.put("os","1");
            paramsMap.put("token", token);
            paramsMap.put("device_no", DeviceUtils.getDeviceId(MWSDK.getInstance().getContext()));
            Log.e("MWSDK","device_no111="+ DeviceUtils.getDeviceId(MWSDK.getInstance().getContext()));
            // The signature covers the map before "sign" is added, so any new parameter must be
            // put above this line to be signed.
            String sign = EncryptUtils.generateSign(paramsMap, MWSDK.getInstance().getAppKey());
            paramsMap.put("sign", sign);
            String resultStr = MWHttpUtils.httpPost(MWSDK.getInstance().getAuthURL(), paramsMap);

            SdkLogger.debug("MWSDK", "MWSDK.getInstance().getAuthURL()is " + MWSDK.getInstance().getAuthURL());

            SdkLogger.debug("MWSDK", "The sb.toString() is " + paramsMap);

            SdkLogger.debug("MWSDK", "The sign is " + sign + " The auth result is " + resultStr);


            return parseAuthResult(resultStr);
        } catch (Exception e) {
            SdkLogger.debug("MWSDK", "server auth exception." ,e );
            e.printStackTrace();
        }

        // Reached only after an exception; the caller gets a token whose isSuc is false.
        return new UToken();
    }

    public static OrderResult createOrder(PayParams payParams) {
        try {
            UToken uToken = MWSDK.getInstance().getUToken();
            // Without a logged-in token there is no open_id to send, so the call stops before any
            // network request.
            if (uToken == null) {
                SdkLogger.error("MWSDK", "用户未登录成功，请先登录");
                return null;
            }
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("app_id", MWSDK.getInstance().getAppID() + "");
            paramsMap.put("role_id", payParams.getRoleId()+ "");
            paramsMap.put("role_name", payParams.getRoleName());
            paramsMap.put("game_id", MWSDK.getInstance().getGameID() + "");
            paramsMap.put("open_id", uToken.getOpen_id());
            paramsMap.put("server_id", payParams.getServerId() + "");
            paramsMap.put("device_no", "" + DeviceUtils.getDeviceId(MWSDK.getInstance().getContext()));
            paramsMap.put("os", "1");
            paramsMap.put("amount", payParams.getPrice() + "");
            // Empty optional fields get fixed defaults. A missing product id falls back to the
            // price string (price 6 sends "6"), and a missing order type becomes "1".
            paramsMap.put("product_name",
                    TextUtils.isEmpty(payParams.getProductName()) ? "0" : payParams.getProductName());
            paramsMap.put("product_id",
                    TextUtils.isEmpty(payParams.getProductId()) ? payParams.getPrice() + "" : payParams.getProductId());
            paramsMap.put("ext",
                    TextUtils.isEmpty(payParams.getExtension()) ? "0" : payParams.getExtension());
            paramsMap.put("cp_order_id", payParams.getCpOrderID());
            paramsMap.put("order_type", TextUtils.isEmpty(payParams.getOrderType())?"1":payParams.getOrderType());

            String sign = EncryptUtils.generateSign(paramsMap, MWSDK.getInstance().getAppKey());


            paramsMap.put("sign", sign);

            SdkLogger.debug("MWSDK", "The sb.toString() is " + paramsMap);

            String resultStr = MWHttpUtils.httpPost(MWSDK.getInstance().getOrderURL(), paramsMap);

            SdkLogger.debug("MWSDK", "The order result is " + resultStr);

            return parseOrderResult(resultStr);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null or empty reply gives a failed token without attempting to parse it.
     */
    private static UToken parseAuthResult(String resultStr) {
        if (resultStr == null || TextUtils.isEmpty(resultStr)) {
            return new UToken();
        }

        try {
            JSONObject resultJO = new JSONObject(resultStr);
            // getInt throws when "code" is missing, and that lands in the catch, so a malformed
            // reply also yields a failed token.
            int state = resultJO.getInt("code");
            if (state != 1) {
                SdkLogger.debug("MWSDK", "auth failed. the state is " + state);
                return new UToken();
            }

            // A missing "data" object throws into the catch, but optString returns "" for absent
            // keys, so a missing field leaves that token field empty rather than failing.
            JSONObject data = resultJO.getJSONObject("data");
            UToken result = new UToken();
            result.setOpen_id(data.optString("open_id"));
            result.setToken(data.optString("token"));
            result.setChannel_user_id(data.optString("channel_user_id"));
            result.setChannel_user_name(data.optString("channel_user_name"));
            result.setTimestamp(data.optString("expired_time"));
            // The real-name info is taken from MWSDK, not from the server reply.
            result.setReal_name_info(MWSDK.getInstance().getRealNameInfo());
            result.setSign(data.optString("sign"));
            result.setSuc(true);

            return  result;
        } catch (JSONException e) {
            e.printStackTrace();
            return  new UToken();
        }
    }

    /**
     * Any parse failure, a non-1 code, or a missing order_id ends in null, which createOrder
     * passes straight back to its caller.
     */
    private static OrderResult parseOrderResult(String resultStr) {

        try {
            JSONObject resultJO = new JSONObject(resultStr);
            int state = resultJO.getInt("code");
            if (state != 1) {
                SdkLogger.debug("MWSDK", "get order failed. the state is " + state);
                return null;
            }

            JSONObject data = resultJO.getJSONObject("data");
            String orderId = data.getString("order_id");
            // The whole "data" object is kept as orderData so the caller can read server fields
            // beyond order_id.
            return new OrderResult(orderId, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
