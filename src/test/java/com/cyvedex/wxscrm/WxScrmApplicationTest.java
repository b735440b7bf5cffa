/*
 * Starts the whole program on a random port and checks that an unknown path gets HTTP 404, so the
 * web server is up and routing.
 */
package com.cyvedex.wxscrm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

class WxScrmApplicationTest extends AppTestBase {

    @Test
    void programStartsAndAnswersHttp() {
        ResponseEntity<String> answer = rest.getForEntity("/no-such-page", String.class);
        assertEquals(404, answer.getStatusCodeValue());
    }
}
