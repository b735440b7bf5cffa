/*
 * Exercises poster activities across the admin and the member. The admin creates an activity with
 * two tags, and the member lists it, renders the poster for one customer and obtains a sell code.
 * A scan of that code through the host's contact-way URL then brings in a new customer, who is
 * credited to the activity and tagged. Two helpers send either JSON or any body with an explicit
 * media type, both with the demo headers for a cookie. The steps share the activity id, the tags
 * and the sell code, so they must run in order.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** Poster activities (admin) and the customers they brought; the member's poster, sell code, tagging and upload in H5. */
class PosterActivityJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SimpleRedisTemplate redis;

    /**
     * General form used for multipart uploads; the JSON overload below delegates to it.
     */
    private JSONObject call(HttpMethod method, String url, Object body, String cookie, MediaType type) {
        return call(method, url, body, type, demoHeaders(cookie));
    }

    private JSONObject call(HttpMethod method, String url, String json, String cookie) {
        return call(method, url, json, cookie, MediaType.APPLICATION_JSON);
    }

    @Test
    void posterActivityBringsCustomersThroughTheMembersSellCode() {
        demoCorp();
        String admin = adminCookie();
        // Fresh GuidGenerator ids keep the tag rows unique to this run, so the later behaviour-tag
        // count only sees them.
        String tagA = "j43-" + GuidGenerator.generate();
        String tagB = "j43-" + GuidGenerator.generate();
        jdbc.update("INSERT INTO scrm_behavior_tag (id, app_id, create_time, is_deleted, name, score) VALUES (?, 'demo', NOW(), 0, 'A', 5), (?, 'demo', NOW(), 0, 'B', 3)",
                tagA, tagB);

        // the admin sets up the activity with its poster and tags
        String title = "J43-" + GuidGenerator.generate();
        // The period from 2000-01-01 to 2999-12-31 keeps the activity ongoing whenever the test
        // runs. The two tags listed here are the ones later found on the brought customer.
        String id = call(HttpMethod.POST, "/api/admin/v1/newActivityController/add", "{\"title\":\"" + title + "\",\"type\":\"period\","
                + "\"startTime\":\"2000-01-01\",\"endTime\":\"2999-12-31\",\"activityWords\":\"你好<客户昵称>，我是<成员昵称>\",\"imgUrl\":\"/poster/bg.png\","
                + "\"subs\":[{\"type\":\"text\",\"mark\":\"nickname\",\"style\":{\"left\":\"10\",\"top\":\"10\"}},{\"type\":\"qrcode\",\"mark\":\"qrcode\","
                + "\"style\":{\"width\":\"80\",\"height\":\"80\"}}],\"tags\":[{\"tagId\":\"" + tagA + "\"},{\"tagId\":\"" + tagB + "\"}]}", admin)
                .getJSONObject("data").getString("id");

        // the member finds it among the ongoing activities, opens the poster for a customer and gets his sell code
        String member = memberCookie();
        JSONObject ongoing = call(HttpMethod.POST, "/api/v1/newActivity/getOnGoingActivity?title=" + title, null, member).getJSONObject("data");
        assertEquals(id, ongoing.getJSONArray("list").getJSONObject(0).getString("id"));
        JSONObject poster = call(HttpMethod.GET, "/api/v1/newActivity/getDetail?id=" + id + "&externalUserId=wmcustomer001&userId=zhangsan", null, member)
                .getJSONObject("data");
        // The angle-bracket placeholders in activityWords are filled with the names of
        // wmcustomer001 and zhangsan.
        assertEquals("你好王五，我是张三", poster.getString("activityWords"));
        assertEquals(2, poster.getJSONArray("subs").size());
        assertEquals(2, poster.getJSONArray("tagList").size());
        String codeUrl = "/api/v1/newActivity/getQrcode?externalUserId=wmcustomer001&activityId=" + id;
        JSONObject sellCode = call(HttpMethod.GET, codeUrl, null, member).getJSONObject("data");
        // Asking twice for the same customer and activity must return the same sell code id rather
        // than a new one.
        assertEquals(sellCode.getString("id"), call(HttpMethod.GET, codeUrl, null, member).getJSONObject("data").getString("id"));
        // the stand-in host serves the code's image on this machine's own address, which the server does not fetch
        assertEquals("读取图片失败", call(HttpMethod.GET, "/api/v1/newActivity/imgToBase64?img=" + sellCode.getString("qrcodeUrl"), null, member)
                .getString("message"));
        assertEquals(id, call(HttpMethod.POST, "/api/v1/newActivity/addTag", "{\"id\":\"" + id + "\",\"tags\":[{\"tagId\":\"" + tagA + "\"}]}", member)
                .getString("data"));
        // Exactly one type 2 row exists for this activity after the member's addTag call with one
        // tag.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_new_activity_tag WHERE activity_id = ? AND type = 2", Integer.class, id));

        // the customer wmcustomer001 shares it; wmcustomer002 scans and adds zhangsan
        WechatHost.get().contactsOf("zhangsan").remove("wmcustomer002");
        redis.getRedisTemplate().delete("add_customer_wmcustomer002_zhangsan");
        // Requesting the contact-way URL with the sell code's configId and wmcustomer002 as
        // external_userid acts as that customer's scan. The server's handling of that scan is what
        // the following assertions observe.
        rest.getForObject("/wechat-stub/contact/way/" + sellCode.getString("configId") + "?external_userid=wmcustomer002", String.class);

        JSONObject brought = call(HttpMethod.GET, "/api/admin/v1/newActivityController/getActivityCustInfo?activityId=" + id, null, admin)
                .getJSONObject("data");
        assertEquals("wmcustomer002", brought.getJSONArray("list").getJSONObject(0).getString("externalUserId"));
        // invitePeople is the sharing customer wmcustomer001, whose name the poster greeting also
        // showed.
        assertEquals("王五", brought.getJSONArray("list").getJSONObject(0).getString("invitePeople"));
        assertEquals(0, call(HttpMethod.GET, "/api/admin/v1/newActivityController/getActivityCustInfo?activityId=nosuch", null, admin)
                .getJSONObject("data").getIntValue("total"));
        // Both activity tags end up on the new customer, one row each for tagA and tagB.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_customer_belong_behavior_tag WHERE customer_id = 'wmcustomer002'"
                + " AND behavior_tag_id IN (?, ?)", Integer.class, tagA, tagB));
        // an activity marked deleted is not listed (the admin's delete removes the row itself)
        String gone = call(HttpMethod.POST, "/api/admin/v1/newActivityController/add", "{\"title\":\"" + title + "-x\",\"type\":\"period\","
                + "\"startTime\":\"2000-01-01\",\"endTime\":\"2999-12-31\"}", admin).getJSONObject("data").getString("id");
        jdbc.update("UPDATE new_activity SET is_deleted = 1 WHERE id = ?", gone);
        JSONArray page = call(HttpMethod.GET, "/api/admin/v1/newActivityController/page?pageSize=100", null, admin).getJSONObject("data").getJSONArray("list");
        // findFirst().get() throws if the activity is missing from the page. Its newCustCount of 1
        // is the single customer brought above.
        assertEquals(1, page.stream().map(JSONObject.class::cast).filter(a -> id.equals(a.getString("id"))).findFirst().get().getIntValue("newCustCount"));
        assertFalse(page.toJSONString().contains(gone));

        // the member uploads his poster image for sending
        LinkedMultiValueMap<String, Object> upload = new LinkedMultiValueMap<>();
        // getFilename is overridden because a ByteArrayResource has no file name of its own, and
        // Spring's form converter needs one to send the part as a file.
        upload.add("file", new ByteArrayResource(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2}) {
            @Override
            public String getFilename() {
                return "poster.jpg";
            }
        });
        assertNotNull(call(HttpMethod.POST, "/api/v1/newActivity/getMediaId", upload, member, MediaType.MULTIPART_FORM_DATA).getString("data"));
        // set replaces the earlier file part, so the second request carries only the empty file.
        upload.set("file", new ByteArrayResource(new byte[0]) {
            @Override
            public String getFilename() {
                return "empty.jpg";
            }
        });
        assertEquals("文件不能为空!", call(HttpMethod.POST, "/api/v1/newActivity/getMediaId", upload, member, MediaType.MULTIPART_FORM_DATA)
                .getString("message"));
    }
}
