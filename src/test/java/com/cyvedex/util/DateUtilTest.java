/*
 * Checks DateUtil's strict parsing, inclusive day ranges, and its week and month start helpers,
 * using leap-year and year-crossing dates.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DateUtilTest {

    @Test
    void checkedDayParsesToMidnightAndRejectsImpossibleDaysWithItsLabel() {
        // 2024 is a leap year, so February 29 parses to that day's midnight. 2023 has none, so it
        // is rejected, and the error message begins with the given label.
        assertEquals("2024-02-29 00:00:00", DateUtil.toTimeString(DateUtil.checkYYYYMMDD("2024-02-29", "日期")));
        WegoException e = assertThrows(WegoException.class, () -> DateUtil.checkYYYYMMDD("2023-02-29", "开始日期"));
        assertTrue(e.getMessage().startsWith("开始日期"));
        // Hour 24 is out of range, and parseTime does not accept a date with no time part.
        assertThrows(WegoException.class, () -> DateUtil.checkYYYYMMDDHHMMSS("2023-01-01 24:00:00", "开始时间"));
        assertThrows(WegoException.class, () -> DateUtil.parseTime("2023-01-01"));
    }

    @Test
    void dayRangeIsInclusiveAcrossMonthsAndEmptyWhenReversed() {
        // Both ends are included and the range may cross the year end. A start after the end gives
        // an empty list. The day after 2024-02-29 is 2024-03-01.
        assertEquals(Arrays.asList("2023-12-31", "2024-01-01", "2024-01-02"), DateUtil.getDaysFromRange("2023-12-31", "2024-01-02"));
        assertTrue(DateUtil.getDaysFromRange("2024-01-02", "2024-01-01").isEmpty());
        assertEquals("2024-03-01", DateUtil.getTomorrowFromDay("2024-02-29"));
    }

    @Test
    void weekStartsOnMondayAndMonthOnTheFirst() {
        // 2024-03-10 is a Sunday
        assertEquals("2024-03-04 00:00:00", DateUtil.toTimeString(DateUtil.getMonday0oClockInDate(DateUtil.parseTime("2024-03-10 18:30:00"))));
        // Both results are truncated to 00:00:00: the week start for Sunday the 10th is Monday the
        // 4th, and the month start is the 1st.
        assertEquals("2024-03-01 00:00:00", DateUtil.toTimeString(DateUtil.getFirst0oClockInMonth(DateUtil.parseTime("2024-03-10 18:30:00"))));
    }
}
