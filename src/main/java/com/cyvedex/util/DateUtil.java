package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Days and times in the system time zone. A day string is yyyy-MM-dd, a time string yyyy-MM-dd HH:mm:ss.
 * Bad input throws WegoException.
 */
public class DateUtil {
    private static final DateTimeFormatter DAY = strict("uuuu-MM-dd");
    private static final DateTimeFormatter TIME = strict("uuuu-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = strict("uuuu-MM-dd HH:mm");
    private static final DateTimeFormatter HOUR_MINUTE = strict("HH:mm");

    private static DateTimeFormatter strict(String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(zone()).toInstant());
    }

    private static LocalDateTime toLocal(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), zone());
    }

    private static LocalDate parseDay(String day) {
        try {
            return LocalDate.parse(day, DAY);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new WegoException("日期格式错误：" + day);
        }
    }

    public static String getToday() {
        return LocalDate.now(zone()).format(DAY);
    }

    public static String getYesterday() {
        return LocalDate.now(zone()).minusDays(1).format(DAY);
    }

    /** The day before the given day. */
    public static String getYesterdayFromDay(String day) {
        return parseDay(day).minusDays(1).format(DAY);
    }

    /** The day after the given day. */
    public static String getTomorrowFromDay(String day) {
        return parseDay(day).plusDays(1).format(DAY);
    }

    public static boolean isToday(String day) {
        return getToday().equals(day);
    }

    /** Every day from startDay to endDay, both included, in order; empty when startDay is after endDay. */
    public static List<String> getDaysFromRange(String startDay, String endDay) {
        LocalDate end = parseDay(endDay);
        List<String> days = new ArrayList<>();
        for (LocalDate day = parseDay(startDay); !day.isAfter(end); day = day.plusDays(1)) {
            days.add(day.format(DAY));
        }
        return days;
    }

    /** Midnight of a yyyy-MM-dd day; label names the value in the error. */
    public static Date checkYYYYMMDD(String day, String label) {
        return check(day, label, DAY, true);
    }

    /** A yyyy-MM-dd HH:mm:ss time; label names the value in the error. */
    public static Date checkYYYYMMDDHHMMSS(String time, String label) {
        return check(time, label, TIME, false);
    }

    /** A yyyy-MM-dd HH:mm time; label names the value in the error. */
    public static Date checkYYYYMMDDHHMM(String time, String label) {
        return check(time, label, MINUTE, false);
    }

    /** An HH:mm time of day, as that time today; label names the value in the error. */
    public static Date checkHHMM(String time, String label) {
        Checker.checkCondition(StringUtil.isBlank(time), label + "不能为空");
        try {
            return toDate(LocalDate.now(zone()).atTime(LocalTime.parse(time, HOUR_MINUTE)));
        } catch (DateTimeParseException e) {
            throw new WegoException(label + "格式错误，应为HH:mm");
        }
    }

    private static Date check(String value, String label, DateTimeFormatter format, boolean dayOnly) {
        Checker.checkCondition(StringUtil.isBlank(value), label + "不能为空");
        try {
            LocalDateTime time = dayOnly ? LocalDate.parse(value, format).atStartOfDay() : LocalDateTime.parse(value, format);
            return toDate(time);
        } catch (DateTimeParseException e) {
            String pattern = format == DAY ? "yyyy-MM-dd" : format == TIME ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
            throw new WegoException(label + "格式错误，应为" + pattern);
        }
    }

    /** A yyyy-MM-dd HH:mm:ss time. */
    public static Date parseTime(String time) {
        try {
            return toDate(LocalDateTime.parse(time == null ? "" : time.trim(), TIME));
        } catch (DateTimeParseException e) {
            throw new WegoException("时间格式错误：" + time);
        }
    }

    /** Midnight of the date's day. */
    public static Date get0oClock(Date date) {
        return toDate(toLocal(date).toLocalDate().atStartOfDay());
    }

    public static Date getToday0oClock() {
        return toDate(LocalDate.now(zone()).atStartOfDay());
    }

    public static Date getYesterday0oClock() {
        return toDate(LocalDate.now(zone()).minusDays(1).atStartOfDay());
    }

    /** Midnight of the first day of the date's month. */
    public static Date getFirst0oClockInMonth(Date date) {
        return toDate(toLocal(date).toLocalDate().withDayOfMonth(1).atStartOfDay());
    }

    /** Midnight of Monday of the current week. */
    public static Date getMonday0oClockInThisWeek() {
        return getMonday0oClockInDate(new Date());
    }

    /** Midnight of Monday of the date's week (weeks start on Monday). */
    public static Date getMonday0oClockInDate(Date date) {
        return toDate(toLocal(date).toLocalDate().with(DayOfWeek.MONDAY).atStartOfDay());
    }

    public static Date addDaysToDate(Date date, int days) {
        return toDate(toLocal(date).plusDays(days));
    }

    public static Date addHourToDate(Date date, int hours) {
        return new Date(date.getTime() + hours * 3600_000L);
    }

    public static Date addSecondsToDate(Date date, int seconds) {
        return new Date(date.getTime() + seconds * 1000L);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String toTimeString(Date date) {
        return toLocal(date).format(TIME);
    }

    /** yyyy-MM-dd */
    public static String toDateString(Date date) {
        return toLocal(date).format(DAY);
    }
}
