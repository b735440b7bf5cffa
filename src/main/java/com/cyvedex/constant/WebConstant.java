package com.cyvedex.constant;

/**
 * Constants of the web layer.
 */
public class WebConstant {

    /** The content types a request can send. */
    public enum ContentTypeEnum {
        APPLICATION_JSON("application/json;charset=UTF-8"),
        APPLICATION_FORM("application/x-www-form-urlencoded;charset=UTF-8"),
        TEXT_PLAIN("text/plain;charset=UTF-8");

        private final String value;

        ContentTypeEnum(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
