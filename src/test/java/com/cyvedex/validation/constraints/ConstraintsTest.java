/*
 * Validates a Form whose String fields carry the project's constraint annotations with the default
 * Bean Validation validator, then compares the set of violation messages, so one valid case and
 * two cases that break all three rules are checked together.
 */
package com.cyvedex.validation.constraints;

import org.junit.jupiter.api.Test;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import java.time.LocalDate;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConstraintsTest {
    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    static class Form {
        @DateDay(nullable = false, mustBeforeNow = true, message = "日期非法")
        String day;
        @PositiveInteger(regardBlankAsDefaultValue = false, message = "宽度非法")
        String width;
        @NotBlankAndLength(max = 4, message = "名称非法")
        String name;
    }

    private Set<String> violations(String day, String width, String name) {
        Form form = new Form();
        form.day = day;
        form.width = width;
        form.name = name;
        return validator.validate(form).stream().map(ConstraintViolation::getMessage).collect(Collectors.toSet());
    }

    @Test
    void validInputPassesAndEachBadValueIsRejected() {
        // Today passes mustBeforeNow, so the current day counts as allowed.
        assertEquals(Set.of(), violations(LocalDate.now().toString(), "12", "名片"));
        assertEquals(Set.of("日期非法", "宽度非法", "名称非法"), violations(LocalDate.now().plusDays(1).toString(), "0", "  "));
        // February 30 is no real date, an empty width is refused because blanks are not taken as a
        // default value, and 12345 is one character over max 4.
        assertEquals(Set.of("日期非法", "宽度非法", "名称非法"), violations("2024-02-30", "", "12345"));
    }
}
