/*
 * Declares a Bean Validation constraint whose nested validator accepts text only when it parses
 * strictly as a day yyyy-MM-dd with no time part. Blank text is decided by nullable alone.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.util.StringUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The text is a day yyyy-MM-dd (its one use bounds a day of messages). A blank text passes when nullable.
 */
@Documented
@Constraint(validatedBy = DateTime.Validator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DateTime {
    String message() default "日期格式须为yyyy-MM-dd";

    // With nullable false, blank text is rejected with the same message as a malformed day.
    boolean nullable() default true;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<DateTime, String> {
        private boolean nullable;

        @Override
        public void initialize(DateTime annotation) {
            // initialize runs before isValid for each annotated element and stores that element's
            // nullable setting.
            nullable = annotation.nullable();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtil.isBlank(value)) {
                return nullable;
            }
            try {
                // The parsed day is thrown away; only whether parsing succeeds matters. STRICT
                // rejects nonexistent days such as a February 30. A trailing time such as "
                // 10:00:00" fails because the pattern must cover the whole string.
                LocalDate.parse(value, DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));
                return true;
            } catch (DateTimeParseException e) {
                return false;
            }
        }
    }
}
