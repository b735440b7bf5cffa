/*
 * A Bean Validation constraint on String values that requires text that is both non-blank and
 * within an inclusive length range. initialize copies min and max from the annotation, and every
 * isValid call checks the value against them.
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
 * The text is not blank and its length lies within min..max.
 */
@Documented
@Constraint(validatedBy = NotBlankAndLength.Validator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotBlankAndLength {
    String message() default "不能为空或长度超出范围";

    // With this default of 1 and the default max, the non-blank test is the only effective check.
    int min() default 1;

    int max() default Integer.MAX_VALUE;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<NotBlankAndLength, String> {
        private int min;
        private int max;

        @Override
        public void initialize(NotBlankAndLength annotation) {
            min = annotation.min();
            max = annotation.max();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // The && order means the length comparisons run only on text that isNotBlank accepts.
            // The length is the untrimmed UTF-16 char count. For example, with min 2 and max 3,
            // "ab" passes and " ab " (length 4) fails. A min greater than max makes every value
            // fail.
            return StringUtil.isNotBlank(value) && value.length() >= min && value.length() <= max;
        }
    }
}
