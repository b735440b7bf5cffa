/*
 * Declares a Bean Validation constraint for String values holding a calendar day, with its
 * validator nested inside. The validator copies the annotation's options in initialize and applies
 * them on each isValid call. Blank values are decided by nullable alone. Other values must parse
 * strictly and, when asked, must not fall after the current day.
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
 * The text is a day yyyy-MM-dd; with mustBeforeNow it is not after today. A blank text passes when nullable.
 */
@Documented
@Constraint(validatedBy = DateDay.Validator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DateDay {
    String message() default "日期格式须为yyyy-MM-dd";

    // When false, null, empty or whitespace-only text fails instead of passing.
    boolean nullable() default true;

    /** The day must not lie after today. */
    boolean mustBeforeNow() default false;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<DateDay, String> {
        private boolean nullable;
        private boolean mustBeforeNow;

        @Override
        public void initialize(DateDay annotation) {
            // initialize runs before isValid for each annotated element, so these fields hold that
            // element's settings.
            nullable = annotation.nullable();
            mustBeforeNow = annotation.mustBeforeNow();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtil.isBlank(value)) {
                return nullable;
            }
            try {
                // STRICT resolving rejects days that do not exist, such as a February 30. The
                // pattern needs two-digit month and day, so a month written without its leading
                // zero fails. "uuuu" is used because STRICT accepts it without an era field.
                LocalDate day = LocalDate.parse(value, DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));
                // A day equal to today passes and tomorrow fails. "Today" is taken from the system
                // clock in the default time zone.
                return !mustBeforeNow || !day.isAfter(LocalDate.now());
            } catch (DateTimeParseException e) {
                return false;
            }
        }
    }
}
