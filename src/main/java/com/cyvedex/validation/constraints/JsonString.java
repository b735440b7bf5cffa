/*
 * A Bean Validation constraint on String values that accepts only text forming exactly one
 * complete JSON value. Every validator instance shares one preconfigured ObjectMapper for the
 * parse. Each instance keeps its own blankEnabled flag, copied in initialize, which settles blank
 * input before any parsing happens.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.util.StringUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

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
 * The text is valid JSON. A blank text passes when blankEnabled.
 */
@Documented
@Constraint(validatedBy = JsonString.Validator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonString {
    String message() default "须为JSON格式";

    // This defaults to false, unlike the nullable flags of the date constraints, so blank or
    // absent text fails unless it is enabled.
    boolean blankEnabled() default false;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<JsonString, String> {
        /**
         * FAIL_ON_TRAILING_TOKENS makes readTree reject content after the first value. Without it,
         * "{} {}" or "1 2" would pass as just their first value. The mapper is configured once
         * here and only read afterwards, which lets all validator instances share it.
         */
        private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);
        private boolean blankEnabled;

        @Override
        public void initialize(JsonString annotation) {
            blankEnabled = annotation.blankEnabled();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (StringUtil.isBlank(value)) {
                return blankEnabled;
            }
            try {
                // Any JSON value is accepted, not only objects: "42", "[]" and "\"text\"" all
                // pass. Syntax errors and trailing tokens both surface as JsonProcessingException.
                MAPPER.readTree(value);
                return true;
            } catch (JsonProcessingException e) {
                return false;
            }
        }
    }
}
