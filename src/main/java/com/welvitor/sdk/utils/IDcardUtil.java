/*
 * Accepts or rejects an ID number string after trimming and upper-casing it. A 15-digit number
 * only needs a real birth date that is not in the future. An 18-digit number also needs its last
 * character to match the weighted check over the first 17 digits.
 */
package com.welvitor.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a PRC resident ID number: the 18-digit form (with its GB 11643 check digit) or the old 15-digit form.
 */
public class IDcardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        idcard = idcard.trim().toUpperCase();
        if (idcard.matches("\\d{15}")) {
            return isDate("19" + idcard.substring(6, 12));
        }
        // Only the 18th character may be X, so the loop below can read the first 17 as digits; the
        // birth date sits at offsets 6 to 13.
        if (!idcard.matches("\\d{17}[\\dX]") || !isDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11, from 0 to 10, indexes the expected last character; a sum of 100
        // gives index 1, so the last character must be 0.
        return CHECK_CODES.charAt(sum % 11) == idcard.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return !format.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
