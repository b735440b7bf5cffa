package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Member jobs from WeCom H5: J70 own moments page, J74 my business card and its mini-program code. */
class MemberJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;

    private static String cookie(HttpHeaders answer) {
        return answer.getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
    }

    private JSONObject call(HttpMethod method, String url, String json, String cookie) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, cookie);
        headers.add("appId", "demo");
        headers.setContentType(MediaType.APPLICATION_JSON);
        return JSON.parseObject(rest.exchange(url, method, new HttpEntity<>(json, headers), String.class).getBody());
    }

    /** The member zhangsan of tenant "demo", with a seat, signed in through WeCom H5; answers his session cookie. */
    private String memberSession() {
        jdbc.update("INSERT INTO wx_crop_user (id, app_id, crop_app_id, user_id, name, status, is_deleted)"
                + " SELECT 'j17-zhangsan', 'demo', 'wwstandin0001', 'zhangsan', '张三', 1, 0 FROM DUAL"
                + " WHERE NOT EXISTS (SELECT 1 FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan')");
        jdbc.update("INSERT IGNORE INTO crop_app (id, app_id, crop_id, name, agent_id, secret, customer_secret, mark, is_deleted)"
                + " VALUES ('j17-contact', 'demo', 'wwstandin0001', 'contact', 1000002, 's', 'customer-contact-secret', 'contact', 0)");
        HttpHeaders form = new HttpHeaders();
        form.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        String admin = cookie(rest.postForEntity("/api/v1/scrm/account/login",
                new HttpEntity<>("appId=demo&username=admin&password=123456", form), String.class).getHeaders());
        call(HttpMethod.POST, "/api/admin/v1/sysUser/add?userIds=zhangsan", null, admin);
        return cookie(rest.postForEntity("/api/v1/crop/authorize/login?code=zhangsan&appId=demo", null, String.class)
                .getHeaders());
    }

    @Test
    void memberPostsToHisMoments() {
        String member = memberSession();

        assertEquals("发布成功", call(HttpMethod.POST, "/api/v1/moments/insert",
                "{\"content\":\"今日分享\",\"type\":\"-1\"}", member).getString("data"));
        assertEquals("上传内容不能为空", call(HttpMethod.POST, "/api/v1/moments/insert",
                "{\"content\":\"图片\",\"type\":\"1\"}", member).getString("message"));
        JSONArray list = call(HttpMethod.GET, "/api/v1/moments/page?pageSize=50", null, member)
                .getJSONObject("data").getJSONArray("list");
        assertTrue(list.stream().map(JSONObject.class::cast)
                .anyMatch(c -> "今日分享".equals(c.getString("content")) && c.getBooleanValue("isAuthor")), list.toJSONString());
    }

    @Test
    void memberCreatesHisCardAndItsCode() {
        String member = memberSession();
        if (jdbc.queryForObject("SELECT COUNT(*) FROM crop_company WHERE app_id = 'demo'", Integer.class) == 0) {
            jdbc.update("INSERT INTO crop_company (id, app_id, name, address, server_id, is_deleted)"
                    + " VALUES ('j17-company', 'demo', '测试企业', '某市某区某路1号', '1', 0)");
        }
        jdbc.update("INSERT IGNORE INTO wx_app (id, app_id, wx_app_id, wx_app_secret, name, service_type, is_deleted, update_time)"
                + " VALUES ('j17-wxapp', 'demo', 'wxcard0001', 'card-secret', 'Card App', 3, 0, NOW())");
        jdbc.update("DELETE FROM crop_business_card WHERE app_id = 'demo' AND user_id IN"
                + " (SELECT id FROM wx_crop_user WHERE user_id = 'zhangsan')");
        String create = "/api/v1/crop-business-card/user/insert?name=张三&position=销售经理&phone=13800000001";
        assertEquals("创建成功", call(HttpMethod.POST, create, null, member).getString("data"));
        assertEquals("名片已存在，不可重复创建", call(HttpMethod.POST, create, null, member).getString("message"));
        JSONObject card = call(HttpMethod.GET, "/api/v1/crop-business-card/user/get", null, member).getJSONObject("data");
        assertEquals("测试企业", card.getString("company"));

        JSONObject code = call(HttpMethod.GET, "/api/v1/crop-business-card-qrcode/get?page=pages/scrm/card/index&businessCardId="
                + card.getString("id"), null, member);
        assertEquals(20000, code.getIntValue("code"), code.toJSONString());
        String scene = code.getJSONObject("data").getString("scene");
        assertEquals(card.getString("id"), call(HttpMethod.GET, "/api/v1/crop-business-card-qrcode/scan?scene=" + scene, null, member)
                .getJSONObject("data").getString("businessCardId"));
    }
}
