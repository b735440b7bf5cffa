package com.cyvedex.wxscrm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * J52 (and the session J1/J2 rest on): an admin logs in with username and password through
 * /api/v1/scrm/account/login and the admin endpoints then answer; without a login they refuse.
 * Uses the seeded tenant "demo" and its admin (admin / 123456).
 */
class AdminLoginTest extends AppTestBase {
    private static final String ADMIN_ENDPOINT = "/api/admin/v1/crop-business-card-switch/get";

    @Autowired
    private JdbcTemplate jdbc;

    private ResponseEntity<String> login(String username, String password) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.postForEntity("/api/v1/scrm/account/login",
                new HttpEntity<>("appId=demo&username=" + username + "&password=" + password, headers), String.class);
    }

    private ResponseEntity<String> callAdmin(ResponseEntity<String> login) {
        HttpHeaders headers = new HttpHeaders();
        String cookie = login.getHeaders().getFirst(HttpHeaders.SET_COOKIE);
        if (cookie != null) {
            headers.add(HttpHeaders.COOKIE, cookie.split(";")[0]);
        }
        return rest.exchange(ADMIN_ENDPOINT, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    @Test
    void loginThenAdminEndpointAnswers() {
        ResponseEntity<String> login = login("admin", "123456");
        JSONObject body = JSON.parseObject(login.getBody());
        assertEquals(20000, body.getIntValue("code"), login.getBody());
        assertEquals("admin", body.getJSONObject("data").getString("username"));
        assertEquals("demo", body.getJSONObject("data").getJSONObject("app").getString("code"));

        ResponseEntity<String> answer = callAdmin(login);
        assertEquals(200, answer.getStatusCodeValue());
        JSONObject switchBody = JSON.parseObject(answer.getBody());
        assertEquals(20000, switchBody.getIntValue("code"), answer.getBody());
        assertEquals("checked", switchBody.getJSONObject("data").getString("value"));
    }

    @Test
    void wrongPasswordIsRefused() {
        ResponseEntity<String> login = login("admin", "wrong");
        assertNotEquals(20000, JSON.parseObject(login.getBody()).getIntValue("code"));
        assertNull(login.getHeaders().getFirst(HttpHeaders.SET_COOKIE));
        assertEquals(401, callAdmin(login).getStatusCodeValue());
    }

    @Test
    void frozenAccountIsRefused() {
        jdbc.update("INSERT IGNORE INTO sys_account (id, app_id, name, username, password, type, is_frozen, is_deleted)"
                + " SELECT 'frozen-admin', app_id, 'frozen', 'frozen', password, type, 1, 0 FROM sys_account WHERE id = 'admin'");
        ResponseEntity<String> login = login("frozen", "123456");
        assertNotEquals(20000, JSON.parseObject(login.getBody()).getIntValue("code"));
        assertEquals(401, callAdmin(login).getStatusCodeValue());
    }

    @Test
    void adminEndpointWithoutLoginIsRefused() {
        ResponseEntity<String> answer = rest.exchange(ADMIN_ENDPOINT, HttpMethod.GET,
                new HttpEntity<>(new HttpHeaders()), String.class);
        assertEquals(401, answer.getStatusCodeValue());
        assertEquals(40100, JSON.parseObject(answer.getBody()).getIntValue("code"));
    }
}
