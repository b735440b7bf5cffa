package com.cyvedex.web.controller;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.RestResponse;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

/**
 * A business error (WegoException) or a failed validation that a handler lets through is answered, like the
 * handlers that catch it themselves, as a RestResponse carrying its code and message.
 */
@RestControllerAdvice
public class RestExceptionAdvice {

    @ExceptionHandler(WegoException.class)
    public RestResponse wegoException(WegoException e) {
        return RestResponse.exception(e);
    }

    /** @Valid on a request body or form object (MethodArgumentNotValidException is a BindException). */
    @ExceptionHandler(BindException.class)
    public RestResponse bindException(BindException e) {
        FieldError error = e.getFieldError();
        return RestResponse.error(error != null ? error.getDefaultMessage() : e.getAllErrors().get(0).getDefaultMessage());
    }

    /** Constraints on handler method parameters. */
    @ExceptionHandler(ConstraintViolationException.class)
    public RestResponse constraintViolation(ConstraintViolationException e) {
        ConstraintViolation<?> violation = e.getConstraintViolations().iterator().next();
        return RestResponse.error(violation.getMessage());
    }
}
