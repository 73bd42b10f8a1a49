/*
 * Unit tests of three BlogUtils static helpers: the MD5 digest as hex text, the display form of a
 * millisecond time compared with today, and the request header maps for GET and POST. The date
 * test changes the default Locale, so restoreLocale puts back the value captured in a field when
 * the test instance was built.
 */
package com.blog.base;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogUtilsTest {

    /**
     * JUnit builds a new instance for each test, so this holds the default Locale as it was before
     * that test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void md5IsTheLowerHexOfTheUtf8TextWithLeadingZerosKept() {
        // The expected digest starts with two zero digits, so a byte below 16 must still print as
        // two hex digits for all 32 to appear in lowercase.
        assertEquals("0090cb15eb427503166f92cb2cd98978", BlogUtils.getMD5("우정은 기쁨을 두 배로, 슬픔을 반으로 만든다."));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", BlogUtils.getMD5(""));
    }

    @Test
    public void datesShowTheTimeTodayAndTheDateOnOtherDays() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 15);
        today.set(Calendar.MINUTE, 5);
        Locale.setDefault(Locale.US);
        // Today's time prints as the locale's AM/PM marker and a 12-hour hh:mm: 15:05 becomes "PM
        // 03:05" under Locale.US and the Korean marker under Locale.KOREA.
        assertEquals("PM 03:05", BlogUtils.convertDateFormat(today.getTimeInMillis()));
        Locale.setDefault(Locale.KOREA);
        assertEquals("오후 03:05", BlogUtils.convertDateFormat(today.getTimeInMillis()));

        // One year back is never today, so the result is the date as year.month.day with two-digit
        // month and day.
        Calendar other = (Calendar) today.clone();
        other.add(Calendar.YEAR, -1);
        assertEquals(String.format("%d.%02d.%02d", other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1, other.get(Calendar.DAY_OF_MONTH)),
                BlogUtils.convertDateFormat(other.getTimeInMillis()));
        other.set(2020, Calendar.JULY, 4);
        assertEquals("2020.07.04", BlogUtils.convertDateFormat(other.getTimeInMillis()));
        // A time of 0 gives an empty string rather than a date.
        assertEquals("", BlogUtils.convertDateFormat(0));
    }

    @Test
    public void postHeadersAddCharsetAndConnectionToTheAgent() {
        Map<String, String> get = BlogUtils.GetHeader(false);
        Map<String, String> post = BlogUtils.GetHeader(true);
        // A GET carries only the User-agent; a POST adds Connection, Accept-Charset with UTF-8,
        // and ENCTYPE.
        assertEquals(new HashSet<>(Arrays.asList("User-agent")), get.keySet());
        assertEquals("pg:gnuboardapp:en.blogapp.annauniv;os:android;version:1.0", get.get("User-agent"));
        assertEquals(new HashSet<>(Arrays.asList("User-agent", "Connection", "Accept-Charset", "ENCTYPE")), post.keySet());
        assertEquals("UTF-8", post.get("Accept-Charset"));
    }
}
