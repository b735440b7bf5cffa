/*
 * Signs the member zhangsan in through the WeCom endpoints of a fresh tenant and then uses that
 * session. tenant() creates the tenant and stores its id in a field, which post and get add to
 * every request, so it must run before either helper. The H5 flow walks the OAuth redirects by
 * hand with location, takes the code from the final redirect and posts it. It then reuses the
 * session cookie for the login status, JS-SDK signature, QR code and user info calls. Code 20000
 * marks success; other sign-in routes are checked by their replies alone.
 */
package com.cyvedex.wxscrm.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * WeCom H5 sign-in, self-built app / mini-program sign-in, JS-SDK signature and
 * the member's own contact QR code, against the WeChat Work stand-in's member zhangsan.
 */
class CropMemberSignInTest extends AppTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    private String appId;

    private String tenant() {
        // A random id keeps each test's tenant apart from earlier runs; post and get read it from
        // this field.
        appId = "si-" + UUID.randomUUID();
        jdbc.update("INSERT INTO app (id, app_id, code, name, is_deleted) VALUES (?, ?, ?, 'si', 0)", appId, appId, appId);
        contactApp(appId);
        jdbc.update("INSERT INTO scrm_sys_user (app_id, user_id) VALUES (?, 'zhangsan')", appId);
        // The corp user row id is appId plus "-u", which getLoginStatus later reports as userId.
        jdbc.update("INSERT INTO wx_crop_user (id, app_id, user_id, name, is_deleted) VALUES (?, ?, 'zhangsan', '张三', 0)",
                appId + "-u", appId);
        return appId;
    }

    private JSONObject post(String url, String form, HttpHeaders headers) {
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // appId is put in front of the caller's form fields.
        return JSON.parseObject(rest.postForEntity(url, new HttpEntity<>("appId=" + appId + "&" + form, headers), String.class).getBody());
    }

    private JSONObject get(String url, HttpHeaders headers) {
        // appId is appended with "&" when the URL already has a query and with "?" otherwise.
        return JSON.parseObject(rest.exchange(url + (url.contains("?") ? "&" : "?") + "appId=" + appId,
                HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody());
    }

    /** Where the page sends the browser (its redirect, not followed). */
    private static String location(String url) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Must be set before getHeaderField, which opens the connection.
        page.setInstanceFollowRedirects(false);
        return page.getHeaderField("Location");
    }

    @Test
    void memberSignsInAndUsesTheSidebarServices() throws IOException {
        tenant();
        // Before sign-in the login status answers 40101.
        assertEquals(40101, get("/api/v1/crop/authorize/getLoginStatus", new HttpHeaders()).getIntValue("code"));
        assertNotEquals(20000, post("/api/v1/crop/authorize/H5login", "code=", new HttpHeaders()).getIntValue("code"));

        // the host's OAuth page (a chooser) sends the browser back to the requestUrl page with the code
        String oauth = location(rest.getRootUri() + "/api/v1/crop/authorize/auth?appId=" + appId + "&requestUrl=http://h5.test/page");
        assertTrue(rest.getForObject(oauth, String.class).contains("as=zhangsan"), oauth);
        // Swapping the #wechat_redirect fragment for an as=zhangsan parameter picks zhangsan on
        // the chooser, whose redirect returns to the page with a code.
        String back = location(oauth.replace("#wechat_redirect", "&as=zhangsan"));
        assertTrue(back.startsWith("http://h5.test/page?code="), back);
        ResponseEntity<String> login = rest.postForEntity("/api/v1/crop/authorize/H5login", new HttpEntity<>("appId=" + appId
                + "&code=" + UriComponentsBuilder.fromUriString(back).build().getQueryParams().getFirst("code"), form()), String.class);
        assertEquals(20000, JSON.parseObject(login.getBody()).getIntValue("code"), login.getBody());
        HttpHeaders member = new HttpHeaders();
        // Only the name=value part of the first Set-Cookie header is sent back.
        member.add(HttpHeaders.COOKIE, login.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        JSONObject status = get("/api/v1/crop/authorize/getLoginStatus", member).getJSONObject("data");
        assertEquals("zhangsan", status.getString("wxUserId"));
        // userId is the corp user's row id, while wxUserId is the WeCom user id.
        assertEquals(appId + "-u", status.getString("userId"));

        // a JS-SDK signature for the page URL; the URL is required
        JSONObject sign = get("/api/v1/crop/jssdk/getJsapiTicket?url=http://h5.test/page", member);
        assertEquals(20000, sign.getIntValue("code"), sign.toJSONString());
        assertEquals("wwstandin0001", sign.getJSONObject("data").getString("appId"));
        // The signature is 40 characters, the length of a hex SHA-1 digest.
        assertEquals(40, sign.getJSONObject("data").getString("signature").length());
        // Without a url parameter no signature is given.
        assertNotEquals(20000, get("/api/v1/crop/jssdk/getJsapiTicket", member).getIntValue("code"));

        // the member's contact QR code, as a link and as the member card with the picture inlined
        JSONObject qr = get("/api/v1/crop/scrm/getQrCode", member);
        assertTrue(qr.getString("data").contains("zhangsan"), qr.toJSONString());
        JSONObject info = get("/api/v1/crop/authorize/getUserInfo", member);
        assertEquals(20000, info.getIntValue("code"), info.toJSONString());
        // The member card carries a non-empty qrCode, the inlined picture.
        assertFalse(info.getJSONObject("data").getString("qrCode").isEmpty());
    }

    @Test
    void selfBuiltAppSignIn() {
        tenant();
        JSONObject login = post("/api/v1/crop/authorize/contact/login", "code=zhangsan", new HttpHeaders());
        assertEquals("zhangsan", login.getJSONObject("data").getString("userId"), login.toJSONString());
        // The mini-program login accepts agentId 1000002 and refuses 999, as checked below.
        login = post("/api/v1/crop/authorize/miniprogram/login", "code=zhangsan&agentId=1000002", new HttpHeaders());
        assertEquals("zhangsan", login.getJSONObject("data").getString("userId"), login.toJSONString());
        // The card login does not accept this code.
        assertNotEquals(20000, post("/api/v1/crop/authorize/card/login", "code=zhangsan", new HttpHeaders()).getIntValue("code"));
        assertNotEquals(20000, post("/api/v1/crop/authorize/miniprogram/login", "code=zhangsan&agentId=999", new HttpHeaders()).getIntValue("code"));
    }

    private static HttpHeaders form() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return headers;
    }
}
