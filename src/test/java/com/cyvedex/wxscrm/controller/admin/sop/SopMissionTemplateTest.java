package com.cyvedex.wxscrm.controller.admin.sop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.sop.SopMissionMaterial;
import com.cyvedex.wxscrm.persistence.sop.SopMissionMaterialMapper;
import com.cyvedex.wxscrm.persistence.sop.SopMissionTemplateMapper;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.util.List;
import java.util.UUID;

/**
 * SOP mission templates (J42): a moments template is saved unpublished with its materials in the order given.
 */
class SopMissionTemplateTest extends AppTestBase {

    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private SopMissionTemplateMapper templateMapper;
    @Autowired
    private SopMissionMaterialMapper materialMapper;

    private HttpHeaders session;
    private String wxUserId;

    @BeforeEach
    void loginWithOneMember() {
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
        session.setContentType(MediaType.APPLICATION_JSON);
        templateMapper.delete(JpaCriteria.builder().eq("appId", "demo"));

        wxUserId = "sop-" + UUID.randomUUID().toString().substring(0, 8);
        WxCropUser user = new WxCropUser();
        user.setAppId("demo");
        user.setUserId(wxUserId);
        user.setName("张三");
        user.setIsDeleted(false);
        userMapper.insert(user);
    }

    @AfterEach
    void removeMember() {
        userMapper.delete(JpaCriteria.builder().eq("userId", wxUserId));
    }

    private JSONObject post(String url, String body) {
        return JSON.parseObject(rest.exchange(url, HttpMethod.POST, new HttpEntity<>(body, session), String.class).getBody());
    }

    @Test
    void momentsTemplateIsSavedUnpublishedWithMaterialsInOrder() {
        String body = "{\"name\":\"周末推广\",\"startTime\":\"2026-12-19 09:00:00\",\"endTime\":\"2026-12-20 18:00:00\","
                + "\"materials\":[{\"type\":\"text\",\"content\":\"第一条\"},{\"type\":\"image\",\"imageUrl\":\"/a.png\"}],"
                + "\"users\":[{\"wxUserId\":\"" + wxUserId + "\"}]}";
        assertEquals(20000, post("/api/admin/v1/sop-mission-template/moments/insert", body).getIntValue("code"));

        JSONObject page = JSON.parseObject(rest.exchange("/api/admin/v1/sop-mission-template/moments/page", HttpMethod.GET,
                new HttpEntity<>(session), String.class).getBody()).getJSONObject("data");
        JSONArray list = page.getJSONArray("list");
        assertEquals(1, list.size());
        JSONObject template = list.getJSONObject(0);
        assertEquals("周末推广", template.getString("name"));
        assertEquals("not-publish", template.getString("publishStatus"));

        List<SopMissionMaterial> materials = materialMapper.selectList(JpaCriteria.builder()
                .eq("sopMissionTemplateId", template.getString("id")).orderBy("sortNumber DESC"));
        assertEquals("第一条", materials.get(0).getContent());
        assertEquals("/a.png", materials.get(1).getImageUrl());
    }

    @Test
    void materialOfUnknownTypeIsRefused() {
        String body = "{\"name\":\"周末推广\",\"startTime\":\"2026-12-19 09:00:00\",\"endTime\":\"2026-12-20 18:00:00\","
                + "\"materials\":[{\"type\":\"video\",\"content\":\"x\"}],\"users\":[{\"wxUserId\":\"" + wxUserId + "\"}]}";
        assertEquals("错误的内容类型", post("/api/admin/v1/sop-mission-template/moments/insert", body).getString("message"));
    }
}
