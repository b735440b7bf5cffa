/*
 * Fixed pairs of a numeric code and a default message, which RestResponse reads through code() and
 * message().
 */
package com.cyvedex.web.response;

/**
 * The codes a RestResponse carries.
 */
public enum StatusCode {
    SUCCESS(20000, "success"),
    ERROR(50000, "error"),
    /**
     * RestResponse's own factories use only SUCCESS and ERROR. The codes from here on reach a
     * response only through error(int, String, Object).
     */
    NOT_WXCROP_USER(40101, "非企业微信成员"),
    NOT_MEMBER(40102, "非会员"),
    NOT_OPENID(40103, "未获取openId"),
    NO_WXCROP_USER_PERMISSION(40301, "企业微信成员无权限");

    private final int code;
    private final String message;

    StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
