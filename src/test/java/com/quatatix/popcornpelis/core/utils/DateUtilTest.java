/*
 * Pins the JVM and Joda default zones to UTC and the locale to US, then checks DateUtil's
 * conversions among server strings, Date, Joda values and display text. All three defaults are
 * restored in finally so other tests keep the machine's settings.
 */
package com.quatatix.popcornpelis.core.utils;

import org.joda.time.DateTimeZone;
import org.junit.Test;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** DateUtil's parse and format helpers behind the dates the lists and details show. */
public class DateUtilTest {

    @Test
    public void parsesServerDatesAndFormatsThem() {
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateTimeZone.setDefault(DateTimeZone.UTC);
        Locale.setDefault(Locale.US);
        try {
            assertEquals("No data", DateUtil.getDate((String) null, "yyyy"));
            assertEquals("17 May 2024 10:20", DateUtil.getDate("2024-05-17T10:20:30.000Z", "dd MMM yyyy HH:mm"));
            // The explicit +02:00 offset is converted into the default zone: 10:20 at +02:00 is
            // 08:20 UTC.
            assertEquals("2024-05-17 08:20", DateUtil.getDate("2024-05-17T10:20:30+02:00", "yyyy-MM-dd HH:mm"));
            Date date = DateUtil.getDate("2024-05-17T10:20:30.000Z");
            assertEquals("2024-05-17T10:20:30", DateUtil.getDateServer(date));
            // The month comes out as the Spanish name even with the default locale set to US, so
            // getDate(Date, ...) does not follow the default locale.
            assertEquals("mayo", DateUtil.getDate(date, "MMMM"));
            // An argument of -30 moves the time back 30 minutes, so 10:20:30 becomes 09:50:30.
            assertEquals("2024-05-17T09:50:30.000Z", DateUtil.plusDate("2024-05-17T10:20:30.000Z", -30).toString());
            assertEquals("17/05/2024", DateUtil.formatUI("2024-05-17", "yyyy-MM-dd", "dd/MM/yyyy"));
            // Unparseable input does not throw. It gives 0001-01-01, which is not in the requested
            // dd/MM/yyyy pattern.
            assertEquals("0001-01-01", DateUtil.formatUI("mayo", "yyyy-MM-dd", "dd/MM/yyyy"));
            // A time-based UUID of 2024-05-17T02:00Z is still the 16th four hours west of UTC.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"));
            assertEquals("May 16, 2024", DateUtil.getDateFromUUID("2aed1000-13f1-11ef-8000-000000000001"));
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
            Locale.setDefault(locale);
        }
    }
}
