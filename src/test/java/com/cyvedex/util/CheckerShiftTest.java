/*
 * Checks that Checker and Shift throw WegoException with the given message and code when a check
 * fails, and stay silent otherwise. The first test covers the condition and status-code forms plus
 * the blank-text and empty-collection checks. The second covers the inclusive length limit and
 * membership in an array of allowed values.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.StatusCode;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CheckerShiftTest {

    @Test
    void failedChecksThrowWegoExceptionWithMessageAndCode() {
        // The boolean means "fail", so passing false must not throw.
        assertDoesNotThrow(() -> Checker.checkCondition(false, "不会抛出"));
        WegoException e = assertThrows(WegoException.class, () -> Checker.checkCondition(true, "暂无名片权限", 110));
        assertEquals("暂无名片权限", e.getMessage());
        assertEquals(110, e.getCode());

        // The StatusCode form takes both the code and the message from the enum constant.
        e = assertThrows(WegoException.class, () -> Shift.throwsIfInvalid(true, StatusCode.NOT_MEMBER));
        assertEquals(StatusCode.NOT_MEMBER.code(), e.getCode());
        assertEquals(StatusCode.NOT_MEMBER.message(), e.getMessage());

        // Text made only of spaces counts as blank.
        assertThrows(WegoException.class, () -> Shift.throwsIfBlank("  ", "ID不能为空"));
        assertThrows(WegoException.class, () -> Shift.throwsIfEmpty(Collections.emptyList(), "标签不能为空"));
    }

    @Test
    void blankAndLengthAndRangeChecks() {
        // The limit is inclusive: four characters pass with a limit of 4, while five characters
        // fail and so does null.
        assertDoesNotThrow(() -> Checker.checkBlankAndLength("1234", "标题", 4));
        assertThrows(WegoException.class, () -> Checker.checkBlankAndLength("12345", "标题", 4));
        assertThrows(WegoException.class, () -> Checker.checkBlankAndLength(null, "标题", 4));
        assertDoesNotThrow(() -> Checker.checkInRange(StatusCode.ERROR, StatusCode.values(), "非法"));
        assertThrows(WegoException.class, () -> Checker.checkInRange(null, StatusCode.values(), "非法"));
    }
}
