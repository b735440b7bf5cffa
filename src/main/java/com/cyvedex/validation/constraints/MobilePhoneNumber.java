/*
 * A Bean Validation constraint on String values that accepts only exactly eleven digits, the first
 * of them 1. A compiled pattern is shared by all validator instances. The nullable flag, copied in
 * initialize, settles blank input before the pattern is tried.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.util.StringUtil;

import java.util.regex.Pattern;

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
 * The text is a mainland mobile number: 11 digits starting with 1. A blank text passes when nullable.
 */
@Documented
@Constraint(validatedBy = MobilePhoneNumber.Validator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MobilePhoneNumber {
    String message() default "手机号码格式错误";

    // This defaults to false here, the reverse of the date constraints, so blank or absent text
    // fails unless nullable = true.
    boolean nullable() default false;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<MobilePhoneNumber, String> {
        /**
         * Without the UNICODE_CHARACTER_CLASS flag, \d matches only ASCII 0-9. With this pattern
         * "12345678901" passes, while "1234567890" (ten digits) and "22345678901" fail.
         */
        private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
        private boolean nullable;

        @Override
        public void initialize(MobilePhoneNumber annotation) {
            nullable = annotation.nullable();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtil.isBlank(value)) {
                return nullable;
            }
            // matches() requires the entire value to fit the pattern, and nothing trims it first.
            // So " 12345678901" or "+12345678901" fails even though it contains a valid number.
            return MOBILE.matcher(value).matches();
        }
    }
}
