package com.cyvedex.util;

import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.Charset;

public class MD5Util {

    /** The MD5 of the text's bytes in the charset, as 32 lower-case hex digits. */
    public static String MD5Encode(String text, String charset) {
        return DigestUtils.md5Hex(text.getBytes(Charset.forName(charset)));
    }
}
