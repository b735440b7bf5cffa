package com.cyvedex.wxscrm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Every test that starts the program extends this class, so that all of them share one Spring context.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AppTestBase {

    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    private JdbcTemplate fixtureJdbc;
    private static boolean demoCorpSynced;

    /** The session cookie of the demo tenant's seeded admin. */
    protected String adminCookie() {
        return rest.postForEntity("/api/v1/scrm/account/login?appId=demo&username=admin&password=123456", null, String.class)
                .getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
    }

    /** The session cookie of the demo tenant's member zhangsan, seated by the admin and signed in through WeCom H5. */
    protected String memberCookie() {
        HttpHeaders admin = new HttpHeaders();
        admin.set(HttpHeaders.COOKIE, adminCookie());
        rest.exchange("/api/admin/v1/sysUser/add?userIds=zhangsan", HttpMethod.POST, new HttpEntity<>(admin), String.class);
        return rest.postForEntity("/api/v1/crop/authorize/login?appId=demo&code=zhangsan", null, String.class)
                .getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
    }

    /** The program's answer to a request with these headers (session cookie, tenant, ...) and a body of this type. */
    protected ResponseEntity<String> exchange(HttpMethod method, String url, Object body, MediaType type, HttpHeaders headers) {
        HttpHeaders request = new HttpHeaders();
        request.putAll(headers);
        if (type != null) {
            request.setContentType(type);
        }
        return rest.exchange(url, method, new HttpEntity<>(body, request), String.class);
    }

    /** The same, its JSON body. */
    protected JSONObject call(HttpMethod method, String url, Object body, MediaType type, HttpHeaders headers) {
        return JSON.parseObject(exchange(method, url, body, type, headers).getBody());
    }

    /** The headers of a request for the demo tenant (H5/mobile pages): the tenant, and the session cookie when given. */
    protected static HttpHeaders demoHeaders(String cookie) {
        HttpHeaders headers = new HttpHeaders();
        if (cookie != null) {
            headers.add(HttpHeaders.COOKIE, cookie);
        }
        headers.add("appId", "demo");
        return headers;
    }

    /** The contact app (agent 1000002 of the stand-in's corp) of a tenant of a test's own, as demo-contact is demo's. */
    protected void contactApp(String appId) {
        fixtureJdbc.update("INSERT INTO crop_app (id, app_id, crop_id, name, agent_id, secret, mark, is_deleted)"
                + " VALUES (?, ?, 'wwstandin0001', 'contact', 1000002, 'secret', 'contact', 0)", appId, appId);
    }

    /**
     * The demo tenant as the stand-in host's corp, shared by every job test: the corp's one sync app (agent -1,
     * looked up by corp id at sign-in and in callbacks), the tenant's one contact app, and the host's members
     * (zhangsan, lisi, ...) synced once through the admin's re-sync; and the tenant's business-card mini-program.
     */
    protected void demoCorp() {
        fixtureJdbc.update("DELETE FROM crop_app WHERE crop_id = 'wwstandin0001' AND agent_id = -1 AND id <> 'demo-sync'");
        fixtureJdbc.update("DELETE FROM crop_app WHERE app_id = 'demo' AND mark = 'contact' AND id <> 'demo-contact'");
        fixtureJdbc.update("INSERT IGNORE INTO crop_app (id, app_id, crop_id, name, agent_id, secret, customer_secret, is_deleted)"
                + " VALUES ('demo-sync', 'demo', 'wwstandin0001', 'sync', -1, 'address-book-secret', 'customer-contact-secret', 0)");
        fixtureJdbc.update("INSERT IGNORE INTO crop_app (id, app_id, crop_id, name, agent_id, secret, customer_secret, mark, is_deleted)"
                + " VALUES ('demo-contact', 'demo', 'wwstandin0001', 'contact', 1000002, 'customer-contact-secret',"
                + " 'customer-contact-secret', 'contact', 0)");
        fixtureJdbc.update("INSERT IGNORE INTO wx_app (id, app_id, wx_app_id, wx_app_secret, name, service_type, is_deleted, update_time)"
                + " VALUES ('demo-weapp', 'demo', 'wxcard0001', 'card-secret', '名片小程序', 3, 0, NOW())");
        synchronized (AppTestBase.class) {
            if (!demoCorpSynced) {
                HttpHeaders headers = new HttpHeaders();
                headers.set(HttpHeaders.COOKIE, adminCookie());
                String answer = rest.exchange("/api/admin/v1/wxCropSync/refresh", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
                assertTrue(answer.contains("20000"), answer);
                demoCorpSynced = true;
            }
        }
    }
}
