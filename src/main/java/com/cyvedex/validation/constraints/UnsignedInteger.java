/*
 * A Bean Validation constraint on String values whose text must parse as a Java int of zero or
 * more. initialize copies regardBlankAsDefaultValue into blankAllowed, and that flag settles blank
 * input before any parsing. Text that is not a parsable int fails rather than throwing.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.util.StringUtil;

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
 * The text is an integer of 0 or more; a blank text passes only when regardBlankAsDefaultValue is true (the caller then uses its default).
 */
@Documented
@Constraint(validatedBy = UnsignedInteger.Validator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface UnsignedInteger {
    String message() default "须为非负整数";

    // This defaults to true, so blank text passes unless the annotation turns this off.
    boolean regardBlankAsDefaultValue() default true;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<UnsignedInteger, String> {
        private boolean blankAllowed;

        @Override
        public void initialize(UnsignedInteger annotation) {
            blankAllowed = annotation.regardBlankAsDefaultValue();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtil.isBlank(value)) {
                return blankAllowed;
            }
            try {
                // The value is trimmed before parsing. "0", "+0" and "-0" all parse to 0 and pass,
                // while "-1" fails. Anything above 2147483647 overflows int, throws
                // NumberFormatException and becomes false, as does "1.5".
                return Integer.parseInt(value.trim()) >= 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
