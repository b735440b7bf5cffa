/*
 * Runs the daily customer-growth job for yesterday on a fresh app with three members, and checks
 * the per-member and app-wide rows it saves. Expected totals come from
 * WechatCronHelper.getUserCustomer, not from fixed numbers. The third member's made-up id is not
 * used in any getUserCustomer call; the test expects that member's total to be 0. A row for the
 * day before gives zhangsan a previous total one below today's, so his net growth must be 1.
 */
package com.cyvedex.wxscrm.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.cyvedex.util.DateUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCustomerGrowth;
import com.cyvedex.wx.domain.crop.WxCustomerGrowthByUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wx.persistence.crop.WxCustomerGrowthByUserMapper;
import com.cyvedex.wx.persistence.crop.WxCustomerGrowthMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.UUID;

/**
 * Customer growth: one row per member with the member's customers from the host, net growth against the
 * day before, and the app's sums.
 */
class CustomerGrowthSchedulerTest extends AppTestBase {

    @Autowired
    private CustomerGrowthScheduler scheduler;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCustomerGrowthByUserMapper byUserMapper;
    @Autowired
    private WxCustomerGrowthMapper growthMapper;

    @Test
    void growthOfYesterdayIsCountedPerMemberAndApp() {
        // A short random app id keeps the job's rows for this app apart from other runs.
        String appId = "cg-" + UUID.randomUUID().toString().substring(0, 8);
        contactApp(appId);
        member(appId, "zhangsan");
        member(appId, "lisi");
        member(appId, "nobody-" + appId);
        String day = DateUtil.getYesterday();
        // Expected counts come from the same helper with a null first argument, so the test
        // follows whatever lists it returns for these ids.
        int zhangsan = WechatCronHelper.getUserCustomer(null, "zhangsan").size();
        int lisi = WechatCronHelper.getUserCustomer(null, "lisi").size();
        WxCustomerGrowthByUser before = new WxCustomerGrowthByUser();
        before.setId(appId + "-before");
        before.setAppId(appId);
        before.setDay(DateUtil.getYesterdayFromDay(day));
        before.setWxUserId("zhangsan");
        // One less than today's total, so today's net growth is zhangsan − (zhangsan − 1) = 1.
        before.setTotal(zhangsan - 1);
        before.setTotalWithTag(0);
        before.setAdd(0);
        before.setDeleted(0);
        before.setNetGrowth(0);
        before.setRequest(0);
        byUserMapper.insert(before);

        scheduler.saveDailyCustomerGrowth(day);

        WxCustomerGrowthByUser z = byUserMapper.select(JpaCriteria.builder().eq("appId", appId).eq("day", day).eq("wxUserId", "zhangsan"));
        assertNotNull(z);
        assertEquals(zhangsan, z.getTotal());
        // Net growth is today's total minus the previous day's total.
        assertEquals(1, z.getNetGrowth());
        WxCustomerGrowthByUser l = byUserMapper.select(JpaCriteria.builder().eq("appId", appId).eq("day", day).eq("wxUserId", "lisi"));
        // lisi has no previous-day row, and his net growth is 0, not his whole total.
        assertEquals(0, l.getNetGrowth());
        // The member with no customers still gets a row, with total 0.
        assertEquals(0, byUserMapper.select(JpaCriteria.builder().eq("appId", appId).eq("day", day).eq("wxUserId", "nobody-" + appId)).getTotal());
        WxCustomerGrowth app = growthMapper.select(JpaCriteria.builder().eq("appId", appId).eq("day", day));
        // The app row sums the members: the total is zhangsan + lisi + 0 and the net growth is 1 +
        // 0 + 0 = 1.
        assertEquals(zhangsan + lisi, app.getTotal());
        assertEquals(1, app.getNetGrowth());
    }

    /**
     * The row id joins the app and user ids so each member row is unique per app.
     */
    private void member(String appId, String userId) {
        WxCropUser user = new WxCropUser();
        user.setId(appId + "-" + userId);
        user.setAppId(appId);
        user.setUserId(userId);
        user.setName(userId);
        user.setIsDeleted(false);
        userMapper.insert(user);
    }
}
