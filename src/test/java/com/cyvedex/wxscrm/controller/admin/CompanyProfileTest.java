/*
 * Tests the company profile, its introduction PPT upload, its posters and the sensitive-message
 * reminder config through the admin handlers. Before each test login makes a tenant with a random
 * app id and a new admin account for it, copying the password and type of the account with id
 * admin, then signs in and keeps the cookie in session. call sends every request with that
 * session. Since a tenant holds one profile, each run starts from a tenant with none. file wraps
 * text as an uploaded file with the name given, so the handlers' file-type check sees that name.
 */
package com.cyvedex.wxscrm.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Company profile with its introduction PPT and posters and sensitive-message reminder config, with the
 * admin's session of a tenant of this test's own (the profile is one per tenant).
 */
class CompanyProfileTest extends AppTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Set by login before each test and read by call.
     */
    private HttpHeaders session;
    private String appId;

    @BeforeEach
    void login() {
        appId = "cp-" + UUID.randomUUID();
        // The random app id also serves as row id and code, so each test's tenant is distinct.
        jdbc.update("INSERT INTO app (id, app_id, code, name, is_deleted) VALUES (?, ?, ?, 'cp', 0)", appId, appId, appId);
        // The new account takes the password and type of the account with id admin, so the login
        // below works with 123456.
        jdbc.update("INSERT INTO sys_account (id, app_id, name, username, password, type, is_frozen, is_deleted)"
                + " SELECT ?, ?, '管理员', 'admin', password, type, 0, 0 FROM sys_account WHERE id = 'admin'", appId, appId);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", "admin");
        form.add("password", "123456");
        // appId goes as a form field here, alongside the credentials.
        form.add("appId", appId);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpHeaders answer = rest.postForEntity("/api/v1/scrm/account/login", new HttpEntity<>(form, headers), String.class)
                .getHeaders();
        session = new HttpHeaders();
        // Only the name=value part of the first Set-Cookie is kept.
        session.add(HttpHeaders.COOKIE, answer.getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
    }

    /**
     * body may be a JSON string, a form string or map, or null for GET; type is null when there is
     * no body.
     */
    private JSONObject call(HttpMethod method, String url, Object body, MediaType type) {
        return call(method, url, body, type, session);
    }

    /**
     * Overrides getFilename because a plain ByteArrayResource has none, and without one the part
     * would not reach the handler as a named file.
     */
    private static MultiValueMap<String, Object> file(String name, String content) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new ByteArrayResource(content.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return name;
            }
        });
        return form;
    }

    /** The profile is created once, edited with its tags, given an introduction PPT, and its posters kept. */
    @Test
    void companyProfileWithIntroductionPptAndPosters() {
        String body = "{\"name\":\"测试企业\",\"logo\":\"/logo.png\",\"cover\":\"/cover.png\",\"introduction\":\"一家企业\","
                + "\"address\":\"某市某区某路1号\",\"tags\":[{\"name\":\"专业\"},{\"name\":\"可靠\"}]}";
        // Uploading a PPT before any profile exists is refused with the message asking to create
        // the profile first.
        assertEquals("企业资料不存在，请先创建", call(HttpMethod.POST, "/api/admin/v1/crop-company/upload-ppt",
                file("intro.pptx", "ppt"), MediaType.MULTIPART_FORM_DATA).getString("message"));
        assertEquals("创建成功", call(HttpMethod.POST, "/api/admin/v1/crop-company/insert", body, MediaType.APPLICATION_JSON)
                .getString("data"));
        // A second insert is refused, as each tenant holds only one profile.
        assertEquals("不可重复创建企业资料", call(HttpMethod.POST, "/api/admin/v1/crop-company/insert", body, MediaType.APPLICATION_JSON)
                .getString("message"));
        // The update moves the address to No. 2 and replaces the tag 可靠 by 创新 and 守信, so the
        // profile ends with three tags, 专业 still first.
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/crop-company/update", body.replace("某路1号", "某路2号")
                .replace("{\"name\":\"可靠\"}", "{\"name\":\"创新\"},{\"name\":\"守信\"}"), MediaType.APPLICATION_JSON).getIntValue("code"));

        JSONObject company = call(HttpMethod.GET, "/api/admin/v1/crop-company/get", null, null).getJSONObject("data");
        assertEquals("某市某区某路2号", company.getString("address"));
        JSONArray tags = company.getJSONArray("tags");
        assertEquals(3, tags.size());
        assertEquals("专业", tags.getJSONObject(0).getString("name"));

        // the PPT is stored and recorded for the company; its conversion to slide images runs apart
        JSONObject ppt = call(HttpMethod.POST, "/api/admin/v1/crop-company/upload-ppt", file("intro.pptx", "ppt"),
                MediaType.MULTIPART_FORM_DATA);
        // The stored URL keeps the .pptx extension, and the row for this company records the
        // upload's name intro.pptx.
        String url = ppt.getJSONObject("data").getString("url");
        assertTrue(url.endsWith(".pptx"), ppt.toJSONString());
        assertEquals("intro.pptx", jdbc.queryForObject("SELECT name FROM crop_company_introduction_ppt WHERE url = ? AND company_id = ?",
                String.class, url, company.getString("id")));
        // A .txt upload is refused with the wrong-file-type message.
        assertEquals("文件类型不正确", call(HttpMethod.POST, "/api/admin/v1/crop-company/upload-ppt", file("intro.txt", "x"),
                MediaType.MULTIPART_FORM_DATA).getString("message"));

        // posters: the first listing starts from the template; two are added, one edited and one deleted
        String poster = "&background=/bg.png&width=750&height=1334&qrcodeSize=200&qrcodeOffsetX=10&qrcodeOffsetY=20";
        // On a fresh tenant the first listing already shows one poster, the template.
        assertEquals(1, call(HttpMethod.GET, "/api/admin/v1/crop-company-poster/page", null, null).getJSONObject("data").getIntValue("total"));
        for (String name : new String[] {"海报一", "海报二"}) {
            assertEquals("创建成功", call(HttpMethod.POST, "/api/admin/v1/crop-company-poster/insert", "name=" + name + poster + "&sortNumber=5",
                    MediaType.APPLICATION_FORM_URLENCODED).getString("data"));
        }
        // The form starts name=&, so the name is empty and refused as invalid.
        assertEquals("名称非法", call(HttpMethod.POST, "/api/admin/v1/crop-company-poster/insert", "name=" + poster + "&sortNumber=5",
                MediaType.APPLICATION_FORM_URLENCODED).getString("message"));
        JSONArray posters = call(HttpMethod.GET, "/api/admin/v1/crop-company-poster/page", null, null).getJSONObject("data").getJSONArray("list");
        // The template plus the two added make three.
        assertEquals(3, posters.size());
        String first = posters.getJSONObject(0).getString("id");
        String second = posters.getJSONObject(1).getString("id");
        // The first poster is renamed and resorted; get must read the new name back.
        assertEquals("修改成功", call(HttpMethod.POST, "/api/admin/v1/crop-company-poster/update", "id=" + first + "&name=首页海报" + poster
                + "&sortNumber=9", MediaType.APPLICATION_FORM_URLENCODED).getString("data"));
        assertEquals("首页海报", call(HttpMethod.GET, "/api/admin/v1/crop-company-poster/get?id=" + first, null, null)
                .getJSONObject("data").getString("name"));
        // The second poster is deleted.
        assertEquals("删除成功", call(HttpMethod.POST, "/api/admin/v1/crop-company-poster/delete", "id=" + second,
                MediaType.APPLICATION_FORM_URLENCODED).getString("data"));
        // a search that finds nothing adds no posters
        assertEquals(0, call(HttpMethod.GET, "/api/admin/v1/crop-company-poster/page?name=nomatch", null, null).getJSONObject("data").getIntValue("total"));
        // Three posters minus the deleted one leave two.
        assertEquals(2, call(HttpMethod.GET, "/api/admin/v1/crop-company-poster/page", null, null).getJSONObject("data").getIntValue("total"));
        // appId is no poster's id, so get answers the poster-not-found message.
        assertEquals("该海报不存在", call(HttpMethod.GET, "/api/admin/v1/crop-company-poster/get?id=" + appId, null, null).getString("message"));
    }

    /**
     * A fresh tenant's config reads anytime and enabled before any update; weekly is refused as an
     * invalid frequency, while DemoAndTestEndpointsTest sends everyday.
     */
    @Test
    void sensitiveMessageConfigStartsAnytimeEnabledAndRefusesAnUnknownFrequency() {
        JSONObject config = call(HttpMethod.GET, "/api/admin/v1/conversation-persistence/sensitive-message-config/get", null, null)
                .getJSONObject("data");
        assertEquals("anytime", config.getString("frequency"));
        assertEquals("enabled", config.getString("status"));

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("userId", "zhangsan");
        form.add("status", "enabled");
        form.add("frequency", "weekly");
        JSONObject answer = call(HttpMethod.POST, "/api/admin/v1/conversation-persistence/sensitive-message-config/update",
                form, MediaType.APPLICATION_FORM_URLENCODED);
        assertEquals("提醒频率非法", answer.getString("message"));
    }
}
