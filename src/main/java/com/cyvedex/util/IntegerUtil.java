package com.cyvedex.util;

import java.util.Objects;

public class IntegerUtil {

    /** Null-safe value equality: two nulls are equal, a null never equals a number. */
    public static boolean equals(Integer a, Integer b) {
        return Objects.equals(a, b);
    }
}
