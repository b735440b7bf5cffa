package com.cyvedex.util;

import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.StandardCharsets;

public class Sha1Util {

    /** The SHA-1 of the text's UTF-8 bytes, as 40 lower-case hex digits. */
    public static String encode(String text) {
        return DigestUtils.sha1Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
