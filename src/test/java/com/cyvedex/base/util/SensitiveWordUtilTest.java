package com.cyvedex.base.util;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The sensitive-message check (ConversationMessageTask) reports every listed word found in a message.
 */
class SensitiveWordUtilTest {

    @Test
    void findsEveryWordOnceIncludingOverlappingOnes() {
        assertEquals(Arrays.asList("微信", "返现", "返现金"),
                SensitiveWordUtil.fullMatch("加我微信返现金，返现快", SensitiveWordUtil.build(Arrays.asList("返现", "返现金", "微信", "红包", ""))));
    }
}
