/*
 * Tests the full corp re-sync end to end. The demo corp is prepared, an admin signs in with a scan
 * code, a customer tag group is created on the host, and the refresh endpoint is called with the
 * login cookie. The test then compares rows under appId demo with the host's data. Members and
 * departments must match as exact sets. Customers and group chats must include the host's, since
 * the tenant is shared. The new tag is checked by its group id, and member tags and their users
 * are compared as exact sets read by SQL.
 */
package com.cyvedex.wxscrm.wx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wechat.model.cron.CropCustomerTagRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupChatMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTagMapper;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The full re-sync fills members, departments, member tags, customers, customer tags and group chats from the host. */
class WxCropSyncJobTest extends AppTestBase {
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCropDeptMapper deptMapper;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private WxCropCustomerTagMapper tagMapper;
    @Autowired
    private WxCropCustomerGroupChatMapper groupChatMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void refreshLoadsTheCorpFromTheHost() {
        WechatHost host = WechatHost.get();
        demoCorp();
        // the corp admin signs in by scanning the provider QR code; the session is the corp's app
        String appId = "demo";
        // Signs in with scan code zhangsan. The response's Set-Cookie carries the session used for
        // the refresh call.
        ResponseEntity<String> login = rest.postForEntity("/scrm/sysUser/login/scanCodeLogin?code=zhangsan", null, String.class);
        assertEquals(20000, JSON.parseObject(login.getBody()).getIntValue("code"), login.getBody());
        CropCustomerTagRequest tagRequest = new CropCustomerTagRequest();
        // The tag group is created on the host before the refresh, so the sync must bring it into
        // the database.
        tagRequest.setGroupName("J3 group " + appId);
        CropCustomerTagRequest.Tag tag = new CropCustomerTagRequest.Tag();
        tag.setName("J3 tag");
        tagRequest.setTagList(Collections.singletonList(tag));
        // The host assigns the group and tag ids, which are kept so the synced tag can be found
        // and matched below.
        CropCustomerTagResponse hostTag = wechatCronHelper.addCropTag(tagRequest);

        HttpHeaders headers = new HttpHeaders();
        // Sends the login's Set-Cookie values back as Cookie, so the refresh runs in that
        // signed-in session.
        headers.put(HttpHeaders.COOKIE, login.getHeaders().get(HttpHeaders.SET_COOKIE));
        ResponseEntity<String> answer = rest.exchange("/api/admin/v1/wxCropSync/refresh", HttpMethod.GET,
                new HttpEntity<>(headers), String.class);

        assertEquals(20000, JSON.parseObject(answer.getBody()).getIntValue("code"), answer.getBody());
        // Only live rows of this tenant count, so rows marked deleted are left out of every
        // comparison built on this criteria.
        JpaCriteria ofApp = JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false);
        // The host's member userids must equal the synced userIds exactly, with nothing more and
        // nothing less.
        assertEquals(host.getData().getJSONArray("members").stream().map(m -> ((JSONObject) m).getString("userid"))
                .collect(Collectors.toSet()), userMapper.selectList(ofApp).stream().map(WxCropUser::getUserId).collect(Collectors.toSet()));
        assertEquals(ids(host.getData().getJSONArray("departments"), "id"),
                deptMapper.selectList(ofApp).stream().map(WxCropDept::getDeptId).collect(Collectors.toSet()));
        // The host's customers are the union of every member's contacts, so a customer shared by
        // two members counts once.
        Set<String> hostCustomers = new HashSet<>();
        host.getData().getJSONArray("members").forEach(m -> hostCustomers.addAll(host.contactsOf(((JSONObject) m).getString("userid")).keySet()));
        // the tenant may hold other tests' customers and chats besides the host's
        assertTrue(customerMapper.selectList(ofApp).stream().map(WxCropCustomer::getExternalUserId).collect(Collectors.toSet()).containsAll(hostCustomers));
        assertTrue(groupChatMapper.selectList(ofApp).stream().map(WxCropCustomerGroupChat::getChatId).collect(Collectors.toSet())
                .containsAll(ids(host.getData().getJSONArray("group_chats"), "chat_id")));
        // Looks the tag up by the host's group id. Exactly one tag must exist there, with the
        // host's name and id.
        List<WxCropCustomerTag> tags = tagMapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("groupId", hostTag.getGroupId()));
        assertEquals(1, tags.size());
        assertEquals("J3 tag", tags.get(0).getName());
        // The synced tag must keep the id the host assigned.
        assertTrue(tags.get(0).getId().equals(hostTag.getTagList().get(0).getId()));
        // the corp's member tags and the members carrying them
        Set<String> memberTags = new HashSet<>(), memberTagUsers = new HashSet<>();
        for (Object item : host.getData().getJSONArray("tags")) {
            JSONObject memberTag = (JSONObject) item;
            memberTags.add(memberTag.getString("tagid") + " " + memberTag.getString("tagname"));
            memberTag.getJSONArray("userlist").forEach(userid -> memberTagUsers.add(memberTag.getString("tagid") + " " + userid));
        }
        // Exact equality means the tables may hold no member tag or membership that the host
        // lacks.
        assertEquals(memberTags, new HashSet<>(jdbc.queryForList(
                "SELECT CONCAT(tag_id, ' ', tag_name) FROM wx_crop_tag WHERE app_id = ?", String.class, appId)));
        assertEquals(memberTagUsers, new HashSet<>(jdbc.queryForList(
                "SELECT CONCAT(tag_id, ' ', user_id) FROM wx_crop_user_tag WHERE app_id = ?", String.class, appId)));
    }

    /**
     * Collects one string field from each object in the JSON array into a set, so duplicate values
     * collapse to one.
     */
    private static Set<String> ids(JSONArray array, String name) {
        return array.stream().map(e -> ((JSONObject) e).getString(name)).collect(Collectors.toSet());
    }
}
