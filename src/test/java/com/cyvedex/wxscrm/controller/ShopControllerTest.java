package com.cyvedex.wxscrm.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.wxscrm.AppTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/** A business error a handler does not catch comes back as a RestResponse with its message. */
class ShopControllerTest extends AppTestBase {

    @Test
    void updateWithoutIdAnswersTheCheckMessage() throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        ResponseEntity<String> answer = rest.postForEntity("/api/admin/v1/shop/update", new HttpEntity<>("{\"name\":\"x\"}", headers), String.class);
        assertEquals(200, answer.getStatusCodeValue());
        JsonNode body = new ObjectMapper().readTree(answer.getBody());
        assertEquals(50000, body.get("code").asInt());
        assertEquals("店铺id不能为空", body.get("message").asText());
    }
}
