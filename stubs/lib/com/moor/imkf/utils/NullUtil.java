/*
 * Replacement (not the real library) for the 7moor IM kefu SDK, which no registry serves:
 * only the members the app calls; it talks to the chat relay of the stand-in server.
 */
package com.moor.imkf.utils;

public class NullUtil {
    /** True when the text is usable: not null, not empty and not the word "null". */
    public static boolean checkNULL(String s) {
        return s != null && !s.isEmpty() && !"null".equals(s);
    }
}
