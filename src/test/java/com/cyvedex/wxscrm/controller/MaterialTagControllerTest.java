package com.cyvedex.wxscrm.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cyvedex.wxscrm.AppTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** Admin material tags over HTTP: add (tenant from the appId header, generic insert) and a page as RestResponse JSON. */
class MaterialTagControllerTest extends AppTestBase {

    private JsonNode call(HttpMethod method, String url, String appId, String body) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.set("appId", appId);
        headers.setContentType(MediaType.APPLICATION_JSON);
        String answer = rest.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody();
        return new ObjectMapper().readTree(answer);
    }

    @Test
    void addThenPage() throws Exception {
        String appId = UUID.randomUUID().toString();
        String prefix = "tag-" + appId.substring(0, 8);
        for (int i = 1; i <= 3; i++) {
            JsonNode added = call(HttpMethod.POST, "/api/admin/v1/materialTag/add", appId,
                    "{\"name\":\"" + prefix + i + "\",\"describe\":\"d\"}");
            assertEquals(20000, added.get("code").asInt());
        }
        JsonNode page = call(HttpMethod.GET, "/api/admin/v1/materialTag/page?name=" + prefix + "&pageNum=2&pageSize=2",
                appId, null);
        assertEquals(20000, page.get("code").asInt());
        JsonNode data = page.get("data");
        assertEquals(3, data.get("total").asInt());
        assertEquals(2, data.get("pageNum").asInt());
        assertEquals(2, data.get("pageSize").asInt());
        assertEquals(1, data.get("list").size());
        JsonNode third = data.get("list").get(0);
        assertEquals(prefix + "3", third.get("name").asText());
        assertEquals(appId, third.get("appId").asText());
        assertFalse(data.has("params") || data.has("where"));
    }
}
