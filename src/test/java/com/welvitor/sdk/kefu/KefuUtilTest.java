/*
 * Checks two formatters: FileUtilsKF.formatFileLength picks the largest unit not above the length,
 * and DateUtil.getDateString in mode 3 shortens times from today and yesterday.
 */
package com.welvitor.sdk.kefu;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class KefuUtilTest {

    @Test
    public void fileLengthTakesTheLargestUnitBelowIt() {
        // Bytes show as a whole number; 1536 / 1024 = 1.5 shows as 1.50KB, with two decimals.
        assertEquals("1023B", FileUtilsKF.formatFileLength(1023));
        assertEquals("1.50KB", FileUtilsKF.formatFileLength(1536));
        assertEquals("20.00MB", FileUtilsKF.formatFileLength(20L * 1024 * 1024));
        assertEquals("2.00GB", FileUtilsKF.formatFileLength(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void messageTimeIsShortForTodayAndYesterday() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 5);
        assertEquals("00:05", DateUtil.getDateString(time.getTimeInMillis(), 3));
        // Skipped on the first two days of the year, since stepping back two days would cross into
        // the previous year and change the expected form.
        if (time.get(Calendar.DAY_OF_YEAR) > 2) {
            time.add(Calendar.DAY_OF_YEAR, -1);
            assertEquals("昨天 00:05", DateUtil.getDateString(time.getTimeInMillis(), 3));
            time.add(Calendar.DAY_OF_YEAR, -1);
            assertEquals(new SimpleDateFormat("MM-dd", Locale.CHINA).format(time.getTime()) + " 00:05",
                    DateUtil.getDateString(time.getTimeInMillis(), 3));
        }
        // A time a year back shows the full year-month-day date.
        time.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time.getTime()) + " 00:05",
                DateUtil.getDateString(time.getTimeInMillis(), 3));
    }
}
