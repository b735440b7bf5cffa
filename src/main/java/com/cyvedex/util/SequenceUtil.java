package com.cyvedex.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Ids and random codes.
 */
public class SequenceUtil {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DIGITS = "0123456789";
    private static final String UPPER_AND_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** A new UUID as 32 hex digits without dashes. */
    public static String createUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** length random digits. */
    public static String createRandomNumberSequence(int length) {
        return random(DIGITS, length);
    }

    /** length random characters from A-Z and 0-9. */
    public static String createRandomUpperCaseLetterAndNumberSequence(int length) {
        return random(UPPER_AND_DIGITS, length);
    }

    private static String random(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }
}
