/*
 * Holds one rating-reason choice; its only field is the shown name.
 */
package com.welvitor.sdk.kefu;

/**
 * 评价原因选项
 */
public class Option {
    public String name;
}
