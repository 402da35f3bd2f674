/*
 * Plain data record for one coupon in which every field is a public string that starts empty, so a
 * new instance returns empty strings rather than null until a setter is given null. Each field can
 * be read and written directly or through its matching getter and setter, including is_use, which
 * is declared at the bottom.
 */
package com.welvitor.sdk.entity;

public class Coupon {
    public String coupon_temp_id = "";
    public String coupon_id = "";
    public String user_id = "";
    public String price = "";
    public String full_price = "";

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_temp_id() {
        return coupon_temp_id;
    }

    public String getFull_price() {
        return full_price;
    }

    public String getIs_use() {
        return is_use;
    }

    public String getPrice() {
        return price;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCoupon_temp_id(String coupon_temp_id) {
        this.coupon_temp_id = coupon_temp_id;
    }

    public void setFull_price(String full_price) {
        this.full_price = full_price;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String is_use = "";
}
