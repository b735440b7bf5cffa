/*
 * A uniform response body built mostly through static factories. success takes its code and
 * message from StatusCode.SUCCESS. The error variants use StatusCode.ERROR unless a code is passed
 * explicitly, and exception copies a WegoException's code and message. The no-argument constructor
 * and the setters let the body also be filled field by field.
 */
package com.cyvedex.web.response;

import com.cyvedex.exception.WegoException;

/**
 * The body of every REST answer: code (20000 is success), message and data.
 */
public class RestResponse {
    private int code;
    private String message;
    private Object data;

    public RestResponse() {
    }

    public RestResponse(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static RestResponse success(Object data) {
        return new RestResponse(StatusCode.SUCCESS.code(), StatusCode.SUCCESS.message(), data);
    }

    /**
     * Java overload resolution picks this String overload over error(Object) for a String
     * argument. So error("x") puts "x" in message and leaves data null, while error((Object) "x")
     * keeps the stock "error" message and puts "x" in data.
     */
    public static RestResponse error(String message) {
        return new RestResponse(StatusCode.ERROR.code(), message, null);
    }

    public static RestResponse error(Object data) {
        return new RestResponse(StatusCode.ERROR.code(), StatusCode.ERROR.message(), data);
    }

    /**
     * This is the only factory that can send a code other than SUCCESS or ERROR, such as one of
     * the 401xx or 403xx StatusCode values.
     */
    public static RestResponse error(int code, String message, Object data) {
        return new RestResponse(code, message, data);
    }

    /**
     * The exception's code is used unchanged and data is left null.
     */
    public static RestResponse exception(WegoException e) {
        return new RestResponse(e.getCode(), e.getMessage(), null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
