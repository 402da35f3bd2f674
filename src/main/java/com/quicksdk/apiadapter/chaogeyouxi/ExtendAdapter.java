/*
 * Implements the channel's extension calls, of which only function 105 (uploading user
 * information) does anything. The age and real-name values come from setAgeChannel and
 * setAdultChannel and default to 0 and false until those setters run. sendUserInfo packs them with
 * the user's UID into JSON for an optional callback, writes them back onto UserAdapter's user
 * info, and then notifies the plugin with code 10086.
 */
package com.quicksdk.apiadapter.chaogeyouxi;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copies ActivityAdapter.tag once, when the singleton is created.
     */
    private String tag = ActivityAdapter.tag;

    // 添加渠道需要的相应参数
    private int ageChannel;// 年龄

    private boolean adultChannel;// 是否实名

    private static class AdapterHolder {
        static ExtendAdapter instance = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity activity, int function) {
        if (function == 105) {// 上传用户信息
            // Passes no callback, so only the user-info update and the plugin call happen, and the
            // return value is always "".
            this.sendUserInfo(activity, null);
        }
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int function,
                                       Object... obj) {

    }

    @Override
    public void callFunctionWithParamsCallBack(final Activity activity,
                                               int function, BaseCallBack callBack, Object... obj) {
        if (function == 105) {// 上传用户信息
            this.sendUserInfo(activity, callBack);
        }

    }

    /**
     * 上传用户信息
     */
    private void sendUserInfo(Activity activity, BaseCallBack callBack) {
        JSONObject extra = new JSONObject();
        // Reads the stored flags once, so the JSON and the user-info update below use the same
        // values.
        boolean isRealname = adultChannel;// 是否实名
        int age = ageChannel;// 年龄
        try {
            extra.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            extra.put("age",age);
            extra.put("realName", isRealname);
            extra.put("resumeGame", true);
            extra.put("other", "");
        } catch (JSONException ignored) {

        }
        String json = extra.toString();
        Log.d(tag,json);
        if (callBack != null) {
            callBack.onSuccess(extra);
        }

        // The real-name flag becomes "1" or "0". Age is reduced to two buckets: 20 becomes "18"
        // and 17 becomes "0".
        UserAdapter.getInstance().getUserInfo(activity).setRealName(isRealname ? "1" : "0");
        UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");

        // 10086: 用户信息上传后通知插件
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));


    }

    /**
     * Only function 105 reports as supported, which matches the two methods that act on it.
     */
    @Override
    public boolean isFunctionSupported(int function) {
        // 支持渠道某些方法
        if (function == 105) {
            return true;
        }
        return false;
    }

    // 设置是否实名和年龄
    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
        Log.d(tag,"ageChannel======="+ageChannel);
    }

    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
        Log.d(tag,"adultChannel======="+adultChannel);
    }

}
