package com.cyvedex.web.util;

import java.util.UUID;

public class GuidGenerator {

    /** A new unique key: 32 hex digits. */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
