/*
 * Represents a signed-in account and converts it to and from JSON. newUserInfoWithJson builds an
 * instance from a JSON string, and toData turns one back into a JSON string. The two use the same
 * keys for most fields, with phoneNum stored under "mobile" and the identity card fields under
 * "name" and "num". Fields are public and also reachable through getters and setters, except
 * status, which has neither and is used by neither conversion.
 */
package com.welvitor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Parcelable {
    /**
     * 账号ID
     */
    public String uuid="";
    /**
     * 数字id
     */
    public String uid = "";
    /**
     * 账号登陆名称
     */
    public String account = "";
    /**
     * 手机号
     */
    public String phoneNum = "";
    /**
     * 平台抵用金额
     */
    public String Fmoney = "";
    /**
     * 密码
     */
    public String password = "";

    /**
     * 身份证号
     */
    public String idcardNum = "";

    /**
     * 真实姓名
     */
    public String idcardName = "";

    /**
     * 年龄
     */
    public int age = 0;

    /**
     * 生日
     */
    public String birthday = "";

    /**
     * 是否内部员工 0、不是 1、是
     */
    public String insider = "";

    /**
     * 登录token
     */
    public String token = "";

    public int status;

    public UserInfo() {
    }

    /**
     * Fills only uid and password. Every other field keeps its default: an empty string, or zero
     * for age and status.
     */
    public UserInfo(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccount() {
        return account;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getFmoney() {
        return Fmoney;
    }

    public String getIdcardName() {
        return idcardName;
    }

    public String getIdcardNum() {
        return idcardNum;
    }

    public String getInsider() {
        return insider;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFmoney(String Fmoney) {
        this.Fmoney = Fmoney;
    }

    public void setIdcardName(String idcardName) {
        this.idcardName = idcardName;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public void setInsider(String insider) {
        this.insider = insider;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * password, Fmoney and status are left out of the output, so passing this string to
     * newUserInfoWithJson gives empty values for those fields. org.json's put removes a key whose
     * value is null, so a field set to null is absent from the output rather than written as null.
     */
    public String toData() {
        JSONObject data = new JSONObject();
        try {
            data.put("account", account);
            data.put("uid", uid);
            data.put("uuid", uuid);
            data.put("mobile", phoneNum);
            data.put("token", token);
            data.put("insider", insider);
            data.put("name", idcardName);
            data.put("num", idcardNum);
            data.put("age", age);
            data.put("birthday", birthday);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    /**
     * Returns null when data is not a valid JSON object, so callers must check the result.
     * optString yields an empty string for an absent key, so a missing field becomes "" rather
     * than null, while insider defaults to "0" and age to 0. For example,
     * {"uid":"42","balance":"5"} gives uid "42", Fmoney "5", insider "0", age 0 and empty strings
     * everywhere else.
     */
    public static UserInfo newUserInfoWithJson(String data) {
        UserInfo mUserinfo = new UserInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String uuid = jsonObject.optString("uuid");
            String uid = jsonObject.optString("uid");
            String account = jsonObject.optString("account");
            String mobile = jsonObject.optString("mobile");
            // The balance key is the only source of Fmoney, and toData does not write it back.
            String balance = jsonObject.optString("balance");
            String password = jsonObject.optString("password");
            String insider = jsonObject.optString("insider", "0");
            String name = jsonObject.optString("name");
            String num = jsonObject.optString("num");
            // optInt also converts a numeric string such as "18" to 18, and any value it cannot
            // convert yields 0.
            int age = jsonObject.optInt("age", 0);
            String birthday = jsonObject.optString("birthday");
            String token = jsonObject.optString("token");
            mUserinfo.setAge(age);
            mUserinfo.setBirthday(birthday);
            mUserinfo.setUuid(uuid);
            mUserinfo.setUid(uid);
            mUserinfo.setAccount(account);
            mUserinfo.setPassword(password);
            mUserinfo.setPhoneNum(mobile);
            mUserinfo.setFmoney(balance);
            mUserinfo.setInsider(insider);
            mUserinfo.setIdcardName(name);
            mUserinfo.setIdcardNum(num);
            mUserinfo.setToken(token);
            return mUserinfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
