package com.cyvedex.exception;

/**
 * A failed call to a remote REST API, with the status it answered.
 */
public class RestStatusException extends WegoException {
    private static final long serialVersionUID = 1L;

    public RestStatusException(String message) {
        super(message);
    }

    public RestStatusException(String message, int code) {
        super(message, code);
    }
}
