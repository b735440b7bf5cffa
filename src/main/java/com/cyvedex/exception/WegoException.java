package com.cyvedex.exception;

import com.cyvedex.web.response.StatusCode;

/**
 * A business error: its message (and code) go back to the caller as the response.
 */
public class WegoException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /** The response code; StatusCode.ERROR's unless given. */
    private final int code;

    public WegoException(String message) {
        this(message, StatusCode.ERROR.code());
    }

    public WegoException(String message, int code) {
        super(message);
        this.code = code;
    }

    public WegoException(StatusCode status) {
        this(status.message(), status.code());
    }

    public int getCode() {
        return code;
    }
}
