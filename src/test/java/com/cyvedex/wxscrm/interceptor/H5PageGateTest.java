package com.cyvedex.wxscrm.interceptor;

import com.alibaba.fastjson.JSON;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The H5 page gates and the WeCom OAuth interceptors, as registered by ScrmWebConfig.
 * With is.test=1 only members listed in scrm_sys_user pass the page gates.
 */
class H5PageGateTest extends AppTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    private String tenant() {
        String appId = "h5-" + UUID.randomUUID();
        jdbc.update("INSERT INTO app (id, app_id, code, name, is_deleted) VALUES (?, ?, ?, 'h5', 0)", appId, appId, appId);
        contactApp(appId);
        jdbc.update("INSERT INTO scrm_sys_user (app_id, user_id) VALUES (?, 'zhangsan')", appId);
        return appId;
    }

    private ResponseEntity<String> get(String url, HttpHeaders headers) {
        // redirects are read, not followed
        TestRestTemplate noFollow = new TestRestTemplate(new RestTemplateBuilder().rootUri(rest.getRootUri())
                .requestFactory(() -> new SimpleClientHttpRequestFactory() {
                    @Override
                    protected void prepareConnection(HttpURLConnection connection, String method) throws IOException {
                        super.prepareConnection(connection, method);
                        connection.setInstanceFollowRedirects(false);
                    }
                }));
        return noFollow.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    /** A page without a member session goes to sign-in; a listed member passes, an unlisted one is refused. */
    @Test
    void pagesNeedASignedInListedMember() {
        String appId = tenant();
        for (String page : new String[] {"/scrm/", "/Asea/", "/H5/", "/scrm/POUND/sidebar/index"}) {
            ResponseEntity<String> anonymous = get(page + "?appId=" + appId, new HttpHeaders());
            assertEquals(302, anonymous.getStatusCodeValue(), page);
            assertTrue(anonymous.getHeaders().getLocation().toString().contains("/" + appId + "/scrmpermit/#/login?redirectUri="), page);
        }

        HttpHeaders form = new HttpHeaders();
        form.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        ResponseEntity<String> login = rest.postForEntity("/api/v1/crop/authorize/login",
                new HttpEntity<>("appId=" + appId + "&code=zhangsan", form), String.class);
        assertEquals(20000, JSON.parseObject(login.getBody()).getIntValue("code"), login.getBody());
        HttpHeaders member = new HttpHeaders();
        member.add(HttpHeaders.COOKIE, login.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        // past the gates: no page is packed with this program, so the static handler answers 404
        assertEquals(404, get("/scrm/?appId=" + appId, member).getStatusCodeValue());
        assertEquals(404, get("/scrm/POUND/sidebar/index?appId=" + appId, member).getStatusCodeValue());

        // lisi is a member of the corp but not listed: sign-in and pages are refused
        ResponseEntity<String> unlisted = rest.postForEntity("/api/v1/crop/authorize/login",
                new HttpEntity<>("appId=" + appId + "&code=lisi", form), String.class);
        assertNotEquals(20000, JSON.parseObject(unlisted.getBody()).getIntValue("code"));
    }

    /** Inside WeCom without a code the radar link and the clue article send the visitor to OAuth; with a code the member is kept. */
    @Test
    void weworkVisitorIsSentToOAuthThenKept() {
        String appId = tenant();
        HttpHeaders wework = new HttpHeaders();
        wework.add(HttpHeaders.USER_AGENT, "Mozilla/5.0 wxwork/4.0");
        ResponseEntity<String> radar = get("/api/v1/radar/redirect?appId=" + appId + "&id=none", wework);
        assertEquals(302, radar.getStatusCodeValue());
        assertTrue(radar.getHeaders().getLocation().toString().contains("appid=wwstandin0001"));
        ResponseEntity<String> article = get("/customer-clue/article?appId=" + appId + "&id=none&from2=x", wework);
        assertEquals(302, article.getStatusCodeValue());
        assertTrue(article.getHeaders().getLocation().toString().contains("id%3Dnone%26from2%3Dx"));

        ResponseEntity<String> authorized = get("/customer-clue/article?appId=" + appId + "&id=none&from2=x&code=zhangsan", wework);
        assertEquals(200, authorized.getStatusCodeValue());
        HttpHeaders kept = new HttpHeaders(wework);
        kept.add(HttpHeaders.COOKIE, authorized.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        assertEquals(404, get("/scrm/?appId=" + appId, kept).getStatusCodeValue());

        // inside WeChat: the tenant's service account signs the customer in and keeps him as a fan with his unionid
        jdbc.update("INSERT INTO wx_app (id, app_id, wx_app_id, wx_app_secret, name, service_type, purpose, is_deleted)"
                + " VALUES (?, ?, 'wxoa0001', 'oasecret', 'oa', 2, 1, 0)", appId, appId);
        HttpHeaders wechat = new HttpHeaders();
        wechat.add(HttpHeaders.USER_AGENT, "Mozilla/5.0 MicroMessenger/8.0");
        ResponseEntity<String> toOAuth = get("/api/v1/radar/redirect?appId=" + appId + "&id=none", wechat);
        assertEquals(302, toOAuth.getStatusCodeValue());
        assertTrue(toOAuth.getHeaders().getLocation().toString().contains("appid=wxoa0001"));
        assertEquals(200, get("/api/v1/radar/redirect?appId=" + appId + "&id=none&code=oopen0002", wechat).getStatusCodeValue());
        assertEquals("ounion0002", jdbc.queryForObject("SELECT union_id FROM wx_fans WHERE id = 'oopen0002'", String.class));
    }
}
