/*
 * Runs the customer, department and member refresh services against the data held by WechatHost,
 * under a fresh appId registered as a contact app. setUp stores the app, sets the thread's appId
 * in ServletContextHolder, and gets an access token that every refresh call then uses. tearDown
 * clears the thread's appId and deletes the customers written under this appId. One test edits the
 * host's contact map to see how a refresh treats a customer deleted by its member. The other
 * checks that a department lookup also returns members of the department's sub-departments.
 */
package com.cyvedex.wxscrm.wx;

import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropDeptService;
import com.cyvedex.wx.service.crop.WxCropUserDeptService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Rules of loading corp data from the WeChat Work host (stand-in data file stubs/wechat-data.json). */
class WxCropCustomerRefreshTest extends AppTestBase {
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropCustomerService customerService;
    @Autowired
    private WxCropCustomerFollowUserService followUserService;
    @Autowired
    private WxCropDeptService deptService;
    @Autowired
    private WxCropUserService userService;
    @Autowired
    private WxCropUserDeptService userDeptService;

    @Autowired
    private JdbcTemplate jdbc;

    private String appId;
    private String corpId;
    private String accessToken;

    @BeforeEach
    void setUp() {
        appId = "wx-" + GuidGenerator.generate();
        // The appId is set before the insert and refresh calls below. tearDown resets it, so a
        // later test on the same thread does not carry this appId.
        ServletContextHolder.setAppId(appId);
        CropApp cropApp = new CropApp();
        cropApp.setAppId(appId);
        // The corp id is taken from the host, so the token request and refresh calls match the
        // host's data.
        cropApp.setCropId(WechatHost.get().getCorpId());
        cropApp.setAgentId(1000002);
        cropApp.setMark(CropAppService.MARK_CONTACT);
        cropApp.setSecret("sync-secret");
        cropApp.setIsDeleted(false);
        cropAppService.insert(cropApp);
        corpId = cropApp.getCropId();
        // The token is fetched once per test and passed to every refresh call.
        accessToken = cropWxService.getCropAccessToken(cropApp);
    }

    @AfterEach
    void tearDown() {
        ServletContextHolder.setAppId(null);
        // the host's customers are the demo tenant's: tests elsewhere look them up by external id alone
        jdbc.update("DELETE FROM wx_crop_customer WHERE app_id = ?", appId);
    }

    @Test
    void customerLosesTheMemberWhoDeletedIt() {
        // The test edits this map in place and expects the host to answer later refresh calls from
        // it.
        Map<String, Long> contacts = WechatHost.get().contactsOf("zhangsan");
        // Picks a customer that zhangsan has and lisi does not, so no other shown member still
        // follows it after the removal.
        String externalUserId = contacts.keySet().stream().filter(id -> !WechatHost.get().contactsOf("lisi").containsKey(id))
                .findFirst().orElseThrow(IllegalStateException::new);
        // This first refresh runs with the contact present, so the customer must be live with
        // zhangsan as its follower.
        WxCropCustomer customer = customerService.refresh(accessToken, corpId, externalUserId, "zhangsan").get(0);
        assertFalse(customer.getIsDeleted());
        assertEquals("zhangsan", followUserService.selectListByCustomerId(customer.getId()).get(0).getUserId());

        // Removing the contact makes zhangsan appear to have deleted the customer. The finally
        // block puts it back, so the host data is whole again even if the refresh throws.
        Long added = contacts.remove(externalUserId);
        try {
            customerService.refresh(accessToken, corpId, externalUserId, "zhangsan");
        } finally {
            contacts.put(externalUserId, added);
        }
        // After the second refresh the follow link is left out of the customer's list. Its row can
        // still be fetched by customer and user, but with no last follow time, and with no
        // follower left the customer is marked deleted.
        assertTrue(followUserService.selectListByCustomerId(customer.getId()).isEmpty());
        assertNull(followUserService.selectByCustIdAndWxUserId(customer.getId(), "zhangsan").getLastFollowTime());
        assertTrue(customerService.selectById(customer.getId()).getIsDeleted());
    }

    @Test
    void departmentChoiceTakesInItsSubDepartments() {
        // Departments are refreshed before members, so both are stored before the
        // member-department lookup below reads them.
        deptService.refresh(accessToken, appId, corpId);
        userService.refresh(accessToken, -1, corpId);
        // Both zhangsan and lisi must be among the members found for department 1, which includes
        // its sub-departments.
        List<String> underRoot = userDeptService.selectUserIdListByDeptIdList("1", corpId);
        assertTrue(underRoot.containsAll(List.of("zhangsan", "lisi")));
        // An unknown department id gives an empty list, not null.
        assertEquals(Collections.emptyList(), userDeptService.selectUserIdListByDeptIdList("999", corpId));
    }
}
