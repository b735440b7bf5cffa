package com.cyvedex.wxscrm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Admin endpoints need a logged-in account.
 */
class AdminLoginTest extends AppTestBase {

    @Test
    void adminEndpointWithoutLoginIsRefused() {
        ResponseEntity<String> answer = rest.exchange("/api/admin/v1/crop-business-card-switch/get", HttpMethod.GET,
                new HttpEntity<>(new HttpHeaders()), String.class);
        assertEquals(401, answer.getStatusCodeValue());
        JSONObject body = JSON.parseObject(answer.getBody());
        assertEquals(40100, body.getIntValue("code"));
    }
}
