/*
 * Builds daily customer-growth statistics per member and per company. For each running appId it
 * lists members that are not deleted, finds the contact app and gets an access token. For each
 * member it then fetches the customer id list and the behavior data for the day, and counts tagged
 * customers against the set of ids that carry behavior tags. Each member's row gets a net growth
 * figure measured against the previous day's stored total, and the rows are summed into one
 * company row. Both kinds of row are written by delete-then-insert keyed on appId and day; the
 * scheduled method passes yesterday, while the public overload takes any day.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.qy.model.QyUserBehavior;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCustomerGrowth;
import com.cyvedex.wx.domain.crop.WxCustomerGrowthByUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCustomerGrowthByUserService;
import com.cyvedex.wx.service.crop.WxCustomerGrowthService;
import com.cyvedex.wxscrm.persistence.CustomerBelongBehaviorTagMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 客户增长计时器
 *
 */
@Component
public class CustomerGrowthScheduler {

    private static final Logger log = LoggerFactory.getLogger(CustomerGrowthScheduler.class);

    @Autowired
    private WxCustomerGrowthService customerGrowthService;

    @Autowired
    private WxCustomerGrowthByUserService customerGrowthByUserService;

    @Autowired
    private CustomerBelongBehaviorTagMapper customerBelongBehaviorTagMapper;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private WxCropUserMapper userMapper;

    @Autowired
    private CropWxService cropWxService;

    // 统计前一天
    @Scheduled(cron = "0 2 0 * * ?")
    public void saveDailyCustomerGrowth() {
        // The cron fires once a day at 00:02, just after the previous day ends.
        // The delete-then-insert at the end makes each run replace the last.
        String yesterday = DateUtil.getYesterday();
        saveDailyCustomerGrowth(yesterday);
    }

    /**
     * day is the date the stats are stored under. Net growth is measured against rows stored for
     * the day before it, so recounting a day depends on that earlier day already being stored.
     */
    public void saveDailyCustomerGrowth(String day) {
        log.error("\r\n统计客户增长");
        // Only apps returned by selectRunningCropAppId are counted. An app with no active members
        // or no contact app is skipped and keeps whatever rows it already had for that day.
        List<String> appIdList = cropAppService.selectRunningCropAppId();
        for(String appId: appIdList) {
            List<WxCropUser> userList = userMapper.selectList(JpaCriteria.builder()
                    .eq("appId", appId)
                    .eq("isDeleted", false));
            if(Checker.listIsEmpty(userList)) {
                log.error("\r\n企业{}下无成员", appId);
                continue;
            }
            CropApp cropApp = cropAppService.selectContact(appId);
            if(cropApp == null) {
                log.error("\r\n企业{}未配置客户联系应用", appId);
                continue;
            }

            String yesterday = DateUtil.getYesterdayFromDay(day);
            // Keyed by wxUserId. A member with no stored row for the previous day gets net growth
            // 0.
            Map<String, WxCustomerGrowthByUser> yesterdayDataMap =
                    customerGrowthByUserService.selectMapByDayGroupByWxUserId(appId, yesterday);
            List<WxCustomerGrowthByUser> list = new ArrayList<WxCustomerGrowthByUser>(userList.size());
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            // 已打行为标签的客户
            List<String> customerIdList = customerBelongBehaviorTagMapper.selectCustomerId(appId);
            Set<String> customerIdSet = new HashSet<>(customerIdList);
            for(WxCropUser user: userList) {
                String wxUserId = user.getUserId();
                // The -1 is only a placeholder: a member whose fetch fails is skipped by continue,
                // so -1 is never stored.
                int total = -1;
                int totalWithTag = 0;
                QyUserBehavior userBehaviorData = null;
                try {
                    List<String> wxCustomerIdList = WechatCronHelper.getUserCustomer(accessToken, wxUserId);
                    // For example, a member with 10 customers of whom 3 are in the tagged set gets
                    // total 10 and totalWithTag 3.
                    for(String wxCustomerId: wxCustomerIdList) {
                        if(customerIdSet.contains(wxCustomerId)) {
                            totalWithTag++;
                        }
                    }

                    total = wxCustomerIdList.size();
                    userBehaviorData = WechatCronHelper.getUserBehaviorData(accessToken, wxUserId, day);
                } catch (Exception e) {
                    // A failure in either remote call drops this member from the list, so they
                    // have no stored row for the day and are left out of the company sums.
                    log.error("\r\n下载成员{}统计数据失败：{}", wxUserId, e);
                    continue;
                }
                WxCustomerGrowthByUser userData = new WxCustomerGrowthByUser();
                // Matching properties are copied from the behavior data first, and the setters
                // after this line override any copied field of the same name.
                BeanUtils.copyProperties(userBehaviorData, userData);
                userData.setId(SequenceUtil.createUuid());
                userData.setAppId(appId);
                userData.setDay(day);
                userData.setTotal(total);
                userData.setTotalWithTag(totalWithTag);
                userData.setWxUserId(wxUserId);
                // 计算增长
                WxCustomerGrowthByUser yesterdayUserData = yesterdayDataMap.get(wxUserId);
                if(yesterdayUserData == null) {
                    userData.setNetGrowth(0);
                } else {
                    // For example, a total of 12 today against 9 stored for the previous day gives
                    // net growth 3; a drop gives a negative value.
                    userData.setNetGrowth(userData.getTotal() - yesterdayUserData.getTotal());
                }

                list.add(userData);
            }
            WxCustomerGrowth appData = new WxCustomerGrowth();
            appData.setAppId(appId);
            appData.setDay(day);
            appData.setId(SequenceUtil.createUuid());

            // Company figures are plain int sums over the members that succeeded. For example,
            // members with netGrowth 3 and -1 give 2.
            int add = 0;
            int deleted = 0;
            int netGrowth = 0;
            int request = 0;
            int total = 0;
            int totalWithTag = 0;
            for(WxCustomerGrowthByUser userData: list) {
                add += userData.getAdd();
                deleted += userData.getDeleted();
                netGrowth += userData.getNetGrowth();
                request += userData.getRequest();
                total += userData.getTotal();
                totalWithTag += userData.getTotalWithTag();
            }
            appData.setAdd(add);
            appData.setDeleted(deleted);
            appData.setNetGrowth(netGrowth);
            appData.setRequest(request);
            appData.setTotal(total);
            appData.setTotalWithTag(totalWithTag);

            // Deleting before inserting for each (appId, day) makes a rerun of a day replace the
            // rows in both tables rather than duplicate them.
            customerGrowthByUserService.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));
            customerGrowthByUserService.insertBatch(list);
            customerGrowthService.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));
            customerGrowthService.insert(appData);
        }
    }

}
