/*
 * Exercises two admin handlers over HTTP with a session made fresh before each test. login posts
 * the admin's form credentials with appId demo as a header, keeps the session cookie in the shared
 * headers and sets JSON as the content type. call sends through those headers, requires HTTP 200
 * and parses the body, so business errors are checked in the JSON code and message rather than in
 * the HTTP status.
 */
package com.cyvedex.wxscrm.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cyvedex.wxscrm.AppTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/** Admin CRUD handlers over HTTP, logged in as the first tenant's admin (admin/123456 of app demo). */
class CrudControllerTest extends AppTestBase {
    /**
     * Shared by login and call; login overwrites the cookie before every test.
     */
    private final HttpHeaders headers = new HttpHeaders();

    @BeforeEach
    void login() {
        HttpHeaders form = new HttpHeaders();
        form.set("appId", "demo");
        form.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        ResponseEntity<String> answer = rest.postForEntity("/api/v1/scrm/account/login",
                new HttpEntity<>("username=admin&password=123456", form), String.class);
        // Only the name=value part of the first Set-Cookie is sent back as the cookie.
        headers.set(HttpHeaders.COOKIE, answer.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        headers.setContentType(MediaType.APPLICATION_JSON);
    }

    private JsonNode call(HttpMethod method, String url, String body) throws Exception {
        ResponseEntity<String> answer = rest.exchange(url, method, new HttpEntity<>(body, headers), String.class);
        assertEquals(200, answer.getStatusCodeValue());
        return new ObjectMapper().readTree(answer.getBody());
    }

    /** add: the generic insert fills id and the session's app; page: a Page as RestResponse JSON. */
    @Test
    void materialTagAddThenPage() throws Exception {
        // A random prefix narrows the name filter to the three tags made here, whatever earlier
        // runs left behind.
        String prefix = "tag-" + UUID.randomUUID().toString().substring(0, 8);
        for (int i = 1; i <= 3; i++) {
            JsonNode added = call(HttpMethod.POST, "/api/admin/v1/materialTag/add", "{\"name\":\"" + prefix + i + "\",\"describe\":\"d\"}");
            assertEquals(20000, added.get("code").asInt());
        }
        // Page 2 of size 2 over three matching tags: two are skipped, so one is left, which must
        // be the third added.
        JsonNode page = call(HttpMethod.GET, "/api/admin/v1/materialTag/page?name=" + prefix + "&pageNum=2&pageSize=2", null);
        assertEquals(20000, page.get("code").asInt());
        JsonNode data = page.get("data");
        assertEquals(3, data.get("total").asInt());
        assertEquals(2, data.get("pageNum").asInt());
        assertEquals(2, data.get("pageSize").asInt());
        assertEquals(1, data.get("list").size());
        JsonNode third = data.get("list").get(0);
        assertEquals(prefix + "3", third.get("name").asText());
        // The generic insert must have filled appId from the session, since the body sent none.
        assertEquals("demo", third.get("appId").asText());
        // The query's params and where fields must not show up in the page JSON.
        assertFalse(data.has("params") || data.has("where"));
    }

    /** A business error the handler does not catch comes back as a RestResponse with its message. */
    @Test
    void shopUpdateWithoutIdAnswersTheCheckMessage() throws Exception {
        // The body has no id, so the handler's check fails: code 50000 with the shop-id-required
        // message, while HTTP stays 200 as call requires.
        JsonNode body = call(HttpMethod.POST, "/api/admin/v1/shop/update", "{\"name\":\"x\"}");
        assertEquals(50000, body.get("code").asInt());
        assertEquals("店铺id不能为空", body.get("message").asText());
    }
}
