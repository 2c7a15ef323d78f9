/*
 * Converts between ISO-8601 strings, java.util.Date, Joda DateTime, epoch milliseconds, time-based
 * UUIDs and formatted text. Parsing goes through Joda's ISO parser, and formatting through Joda,
 * SimpleDateFormat or DateFormat objects created inside each call, so no formatter is shared
 * between calls or threads.
 */
package com.quatatix.popcornpelis.core.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

public final class DateUtil {

    /**
     * Local date-time pattern with no zone offset or fractional seconds; getDateServer prints with
     * it.
     */
    public static final String DATE_TIME_SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Parses an ISO-8601 string with Joda and reformats it with the given SimpleDateFormat
     * pattern; text Joda cannot parse throws IllegalArgumentException.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDate(String isoDate, String pattern) {
        if(isoDate != null) {
            org.joda.time.format.DateTimeFormatter isoFormat = ISODateTimeFormat.dateTimeParser();
            DateTime date = isoFormat.parseDateTime(isoDate);
            DateTime dateTime = date.withZone(DateTimeZone.UTC);
            // This formatter gets no zone, so the printed text is in the device's default time
            // zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(dateTime.toDate());
        }
        // Only null input takes this path; an empty string goes to the parser instead.
        return "No data";
    }

    /**
     * Reads the 60-bit timestamp of a version 1 UUID; other versions make timestamp() throw
     * UnsupportedOperationException, and malformed text makes fromString throw
     * IllegalArgumentException.
     */
    public static String getDateFromUUID(String uuid){
        UUID u = UUID.fromString(uuid);
        // Time-based UUID timestamps count 100ns intervals since the Gregorian epoch
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear removes the current time's fields so the epoch set below has zero milliseconds.
        calendar.clear();
        calendar.set(1582, Calendar.OCTOBER, 15, 0, 0, 0);
        TimeZone utcTimeZone=TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(utcTimeZone);
        long t   = calendar.getTime().getTime();
        // Dividing by 10000 turns 100ns units into milliseconds: a timestamp of 10,000,000 adds
        // 1,000 ms, one second, to t, which is negative since that epoch lies before the Unix
        // epoch.
        long time = t + u.timestamp() / 10000L;
        // Output is a medium-length date only, in the default locale and time zone.
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return format.format(new Date(time));
    }

    /**
     * Unlike the two-argument version, null input is not turned into a placeholder string.
     */
    public static Date getDate(String isoDate) {
        org.joda.time.format.DateTimeFormatter isoFormat = ISODateTimeFormat.dateTimeParser();
        DateTime date = isoFormat.parseDateTime(isoDate);
        DateTime dateTime = date.withZone(DateTimeZone.getDefault());
        return dateTime.toDate();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateServer(Date date) {
        // The pattern has no offset, so the output is local wall-clock time in the device zone
        // with nothing marking which zone.
        DateTime dateTime = new DateTime(date, DateTimeZone.getDefault());
        org.joda.time.format.DateTimeFormatter isoFormat = DateTimeFormat.forPattern(DATE_TIME_SERVER_FORMAT);
        return isoFormat.print(dateTime);
    }

    /**
     * Shifts the parsed instant by added minutes in UTC; a negative value moves it back, so -90
     * gives an instant ninety minutes earlier.
     */
    public static DateTime plusDate(String isoDate, int added ) {
        org.joda.time.format.DateTimeFormatter isoFormat = ISODateTimeFormat.dateTimeParser();
        DateTime date = isoFormat.parseDateTime(isoDate);
        DateTime dateTime = date.withZone(DateTimeZone.UTC);
        return dateTime.plusMinutes(added);
    }


    /**
     * Formats epoch milliseconds with the given pattern in the default locale; the formatter has
     * no zone set, so it uses the device's default zone, and the Calendar only supplies the
     * instant.
     */
    public static String toStringDate(long timestamp, String format ) {
       SimpleDateFormat formatDate = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(1970, Calendar.FEBRUARY, 1, 0, 0, 0);
        calendar.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        calendar.setTimeInMillis(timestamp);
        return formatDate.format(calendar.getTime());
    }

    public static String getDate(Date date, String format){
        // Fixed es-VE locale, so month and weekday names come out in Spanish whatever the device
        // language.
        Locale locale = new Locale("es", "VE");
        return  new SimpleDateFormat(format , locale).format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatUI(String date, String currentForm, String desiredForm ){
        SimpleDateFormat previousDateFormat = new SimpleDateFormat(currentForm);
        SimpleDateFormat desiredDateFormat = new SimpleDateFormat(desiredForm);
        try {
            return "" + desiredDateFormat.format(previousDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "0001-01-01";
        }
    }
}
