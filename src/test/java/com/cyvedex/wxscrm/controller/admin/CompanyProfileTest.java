package com.cyvedex.wxscrm.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.persistence.CropCompanyMapper;
import com.cyvedex.wxscrm.persistence.CropCompanyTagMapper;
import com.cyvedex.wxscrm.persistence.CropConversationSensitiveMessageConfigMapper;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Company profile (J40) and sensitive-message reminder config (J27) of the first app, with the first admin's session.
 */
class CompanyProfileTest extends AppTestBase {

    @Autowired
    private CropCompanyMapper companyMapper;
    @Autowired
    private CropCompanyTagMapper companyTagMapper;
    @Autowired
    private CropConversationSensitiveMessageConfigMapper sensitiveConfigMapper;

    private HttpHeaders session;

    @BeforeEach
    void login() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", "admin");
        form.add("password", "123456");
        form.add("appId", "demo");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpHeaders answer = rest.postForEntity("/api/v1/scrm/account/login", new HttpEntity<>(form, headers), String.class)
                .getHeaders();
        session = new HttpHeaders();
        session.add(HttpHeaders.COOKIE, answer.getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        companyMapper.delete(JpaCriteria.builder().eq("appId", "demo"));
        companyTagMapper.delete(JpaCriteria.builder().eq("appId", "demo"));
        sensitiveConfigMapper.delete(JpaCriteria.builder().eq("appId", "demo"));
    }

    private JSONObject call(HttpMethod method, String url, Object body, MediaType type) {
        HttpHeaders headers = new HttpHeaders();
        headers.putAll(session);
        if (type != null) {
            headers.setContentType(type);
        }
        return JSON.parseObject(rest.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody());
    }

    @Test
    void companyProfileIsCreatedOnceAndReadWithItsTags() {
        JSONObject request = new JSONObject();
        request.put("name", "测试企业");
        request.put("logo", "/logo.png");
        request.put("cover", "/cover.png");
        request.put("introduction", "一家企业");
        request.put("address", "某市某区某路1号");
        request.put("tags", JSON.parseArray("[{\"name\":\"专业\"},{\"name\":\"可靠\"}]"));
        String body = request.toJSONString();

        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/crop-company/insert", body, MediaType.APPLICATION_JSON)
                .getIntValue("code"));
        JSONObject again = call(HttpMethod.POST, "/api/admin/v1/crop-company/insert", body, MediaType.APPLICATION_JSON);
        assertEquals("不可重复创建企业资料", again.getString("message"));

        JSONObject company = call(HttpMethod.GET, "/api/admin/v1/crop-company/get", null, null).getJSONObject("data");
        assertEquals("测试企业", company.getString("name"));
        assertEquals("某市某区某路1号", company.getString("address"));
        JSONArray tags = company.getJSONArray("tags");
        assertEquals(2, tags.size());
        assertEquals("专业", tags.getJSONObject(0).getString("name"));
    }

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
