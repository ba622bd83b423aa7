package kd.ebg.aqap.banks.ceb.dc.utils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Dates as yyyyMMdd and times as HHmmss, the forms the messages carry in JnlDate and JnlTime.
 */
public class DateHelper {
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");
    /**
     * HH is the 24-hour clock, so 14:05:09 gives 140509. With hh it would give 020509.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HHmmss");

    public static String currentDate() {
        // Uses the system default time zone, for both the date and the time.
        return formatDate(LocalDate.now());
    }

    public static String currentTime() {
        return formatTime(LocalTime.now());
    }

    public static String formatDate(LocalDate date) {
        return date.format(DATE_FORMAT);
    }

    public static String formatTime(LocalTime time) {
        return time.format(TIME_FORMAT);
    }
}
