/*
 * Builds and reads daily conversation statistics for each company app. It stores one company-wide
 * row per day and one row per staff member per day. countAndSaveConversationGrowth drives the job:
 * for each distinct company/app pair it loads the staff ids and queries that day's single-chat,
 * message and customer-conversation figures through the mapper. It then matches each customer's
 * first message to a staff reply and replaces the stored rows for that day. The select methods
 * read those rows back, and the three private day queries share one midnight-to-midnight window.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.domain.CropConversationGrowth;
import com.cyvedex.wxscrm.domain.CropConversationGrowthByUser;
import com.cyvedex.wxscrm.model.dto.CustomerConversation;
import com.cyvedex.wxscrm.model.dto.UserConversationQuantity;
import com.cyvedex.wxscrm.model.dto.UserMessageQuantity;
import com.cyvedex.wxscrm.model.dto.UserReply;
import com.cyvedex.wxscrm.persistence.CropConversationGrowthByUserMapper;
import com.cyvedex.wxscrm.persistence.CropConversationGrowthMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationGrowthService extends CrudService<CropConversationGrowth> {

    private static final Logger log = LoggerFactory.getLogger(CropConversationGrowthService.class);

    /**
     * Backs the company-wide rows and also runs the custom statistics queries used by the daily
     * job.
     */
    @Autowired
    private CropConversationGrowthMapper mapper;

    /**
     * Writes and reads the per-user rows that the daily job produces alongside the company row.
     */
    @Autowired
    private CropConversationGrowthByUserMapper byUserMapper;

    @Autowired
    private CropAppMapper cropAppMapper;

    @Autowired
    private WxCropUserMapper userMapper;

    @Override
    public CrudMapper<CropConversationGrowth> getMapper() {
        return mapper;
    }

    /**
     * 获取昨日统计数据
     * @param appId appId
     * @return 昨日统计数据
     */
    public CropConversationGrowth selectYesterday(String appId) {
        // Matches the app and the day value that DateUtil.getYesterday returns, giving at most the
        // one company row stored for that day.
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("appId", appId)
                .eq("day", DateUtil.getYesterday());
        return mapper.select(criteria);
    }

    /**
     * 根据条件获取数据列表
     * @param appId
     * @param startDay
     * @param endDay
     * @return
     */
    public List<CropConversationGrowth> selectList(String appId, String startDay, String endDay) {
        // Both day bounds are inclusive (ge and le), and the rows come back sorted by day.
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("appId", appId)
                .ge("day", startDay)
                .le("day", endDay);
        criteria.orderBy("day");
        return mapper.selectList(criteria);
    }

    /**
     * 根据条件获取用户的数据列表
     * @param wxUserId
     * @param appId
     * @param startDay
     * @param endDay
     * @return
     */
    public List<CropConversationGrowthByUser> selectListByUser(String wxUserId, String appId, String startDay, String endDay) {
        // Same inclusive day range as selectList, but narrowed to one staff member of the app and
        // read from the per-user table.
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("wxUserId", wxUserId)
                .eq("appId", appId)
                .ge("day", startDay)
                .le("day", endDay);
        criteria.orderBy("day");
        return byUserMapper.selectList(criteria);
    }

    /**
     * 统计并保存会话数据
     * @param day 日期
     */
    public void countAndSaveConversationGrowth(String day) {
        // 获取企业id
        List<CropApp> cropIdList = cropAppMapper.selectList(JpaCriteria.builder().select("DISTINCT crop_id, app_id"));

        // 遍历好企业
        for (CropApp cropApp : cropIdList) {
            // Each row of the DISTINCT crop_id, app_id query is one company/app pair. Staff and
            // statistics are queried by the crop id, while the stored rows are keyed by the app
            // id.
            String cropId = cropApp.getCropId();
            String appId = cropApp.getAppId();
            // 获取企业下的所有员工id
            List<WxCropUser> wxUserList = userMapper.selectList(JpaCriteria.builder().eq("cropAppId", cropId));
            // 转成集合（去重）
            Set<String> wxUserIdSet = Collects.of(wxUserList).toSet(WxCropUser::getUserId);
            log.error("成员列表：{}", wxUserIdSet);
            // A company with no staff ids is skipped before anything is deleted, so rows already
            // stored for this day stay untouched.
            if (wxUserIdSet == null || wxUserIdSet.size() == 0) {
                log.error("企业{}无成员数据", appId);
                continue;
            }

            // 查询企业当天的单聊会话统计
            List<UserConversationQuantity> userConversationQuantityList = selectUserConversationQuantity(day, cropId);
            // Keyed by staff id; members missing from the query result fall back to 0 through
            // getOrDefault below.
            Map<String, Integer> userConversationQuantityMap = Collects.of(userConversationQuantityList)
                    .toMap(UserConversationQuantity::getWxUserId, UserConversationQuantity::getConversationQuantity);

            // 查询企业当天的消息数量统计
            List<UserMessageQuantity> userMessageQuantityList = selectUserMessageQuantity(day, cropId);
            Map<String, Integer> userMessageQuantityMap = Collects.of(userMessageQuantityList)
                    .toMap(UserMessageQuantity::getWxUserId, UserMessageQuantity::getMessageQuantity);

            // 查询企业当天的用户接待数和回复统计
            List<CustomerConversation> customerConversationList = selectCustomerConversation(day, cropId);

            // Each customer conversation gets its staff id here, before the grouping below,
            // because the grouping key is the id set in this loop.
            if (Checker.listNotEmpty(customerConversationList)) {
                for (CustomerConversation e : customerConversationList) {
                    String conversationId = e.getConversationId();
                    Date messageTime = e.getFirstMessageTime();
                    // 获取客户消息对应的用户回复时间
                    UserReply userReply = selectUserReplyTimeByConversation(conversationId, messageTime);
                    // When a reply after the first customer message exists, both the reply time
                    // and the replier come from it. Otherwise the reply time stays unset and the
                    // conversation is credited to its recipient. The recipient id is taken from
                    // the toList text by dropping two characters at each end.
                    if (userReply != null) {
                        e.setReplyTime(userReply.getReplyTime());
                        e.setWxUserId(userReply.getWxUserId());
                    } else {
                        // 无用户回复数据，取用户列表
                        String toList = e.getToList();
                        // ["5678"]
                        e.setWxUserId(toList.substring(2, toList.length() - 2));
                    }
                }
            }

            // 根据用户分组
            Map<String, List<CustomerConversation>> userCustomerConversationListMap = Collects.of(customerConversationList).groupingBy(CustomerConversation::getWxUserId);

            // 按照成员保存结果集
            List<CropConversationGrowthByUser> conversationGrowthByUserList = new ArrayList<>(wxUserIdSet.size());
            // Builds one row for every member in the set, so inactive members get zeros.
            // Conversations credited to ids outside the set are absent from these rows but still
            // count in the company row. After the loop, all of the app's rows for this day are
            // deleted and the list is batch-inserted, so rerunning a day replaces its rows instead
            // of adding to them.
            for (String wxUserId : wxUserIdSet) {
                CropConversationGrowthByUser e = new CropConversationGrowthByUser();
                // Null when the member has no customer conversations that day, which the size
                // checks below turn into 0.
                List<CustomerConversation> receivedConversationList = userCustomerConversationListMap.get(wxUserId);
                // 计算有回复的客户
                List<CustomerConversation> repliedConversationList = Collects.of(receivedConversationList)
                        .filter(customerConversation -> customerConversation.getReplyTime() != null)
                        .toList();
                e.setAppId(appId);
                e.setConversationQuantity(userConversationQuantityMap.getOrDefault(wxUserId, 0));
                e.setCustomerConversationQuantity(receivedConversationList == null ? 0 : receivedConversationList.size());
                e.setRepliedCustomerConversationQuantity(repliedConversationList == null ? 0 : repliedConversationList.size());
                e.setDay(day);
                // A fresh id is made on every run, since the old rows for the day were removed
                // first.
                e.setId(SequenceUtil.createUuid());
                e.setMessageQuantity(userMessageQuantityMap.getOrDefault(wxUserId, 0));
                e.setWxUserId(wxUserId);
                // 平均回复时长
                e.setAvgFirstReplySpeed(calculateAvgReplyTime(repliedConversationList));
                conversationGrowthByUserList.add(e);
            }

            // 删除历史数据
            byUserMapper.delete(JpaCriteria.builder()
                    .eq("appId", appId)
                    .eq("day", day));
            // 保存用户的数据
            byUserMapper.insertBatch(conversationGrowthByUserList);

            // 计算客服回复指标
            List<CustomerConversation> repliedConversationList = Collects.of(customerConversationList)
                    .filter(customerConversation -> customerConversation.getReplyTime() != null)
                    .toList();
            // The company row sums the per-user conversation and message counts, and counts
            // customer conversations over the whole list. It is then stored with the same
            // delete-then-insert as the per-user rows.
            CropConversationGrowth e = new CropConversationGrowth();
            e.setAppId(appId);
            // Example: two members with 3 and 5 single-chat conversations give a company total of
            // 8.
            int conversationQuantity = Checker.listIsEmpty(userConversationQuantityList) ? 0 : Collects.of(userConversationQuantityList).sum(UserConversationQuantity::getConversationQuantity);
            e.setConversationQuantity(conversationQuantity);
            e.setCustomerConversationQuantity(customerConversationList == null ? 0 : customerConversationList.size());
            e.setRepliedCustomerConversationQuantity(repliedConversationList == null ? 0 : repliedConversationList.size());
            e.setDay(day);
            e.setId(SequenceUtil.createUuid());
            int messageQuantity = Checker.listIsEmpty(userMessageQuantityList) ? 0 : Collects.of(userMessageQuantityList).sum(UserMessageQuantity::getMessageQuantity);
            e.setMessageQuantity(messageQuantity);
            // 平均回复时长
            e.setAvgFirstReplySpeed(calculateAvgReplyTime(repliedConversationList));

            // 删除历史数据
            this.delete(JpaCriteria.builder()
                    .eq("appId", appId)
                    .eq("day", day));
            // 保存数据
            this.insert(e);
        }
    }

    /**
     * 计算平均回复时长
     * @param list 集合
     * @return 平均回复时长
     */
    private int calculateAvgReplyTime(List<CustomerConversation> list) {
        // Returns 0 for a null or empty list instead of dividing by zero.
        int avgReplyTime = 0;
        if (Checker.listNotEmpty(list)) {
            long total = 0;
            for (CustomerConversation e : list) {
                // Each entry must have both times set; callers pass only conversations already
                // filtered to a non-null reply time.
                total += (e.getReplyTime().getTime() - e.getFirstMessageTime().getTime());
            }
            // Divides the millisecond total by the count and then by 1000, truncating to whole
            // seconds. Example: replies after 30 s and 45 s give 75000 / 2 = 37500, then 37.
            avgReplyTime = (int) (total / list.size() / 1000L);
        }
        return avgReplyTime;
    }

    /**
     * 查询单聊会话统计
     * @param day 日期
     * @param cropId 企业id
     * @return
     */
    private List<UserConversationQuantity> selectUserConversationQuantity(String day, String cropId) {
        // The day string is parsed, cut back to midnight, and paired with the following midnight.
        // Both bounds go to the mapper.
        Date time = DateUtil.checkYYYYMMDD(day, "日期");
        Date zeroClock = DateUtil.get0oClock(time);
        Date tomorrowZeroClock = DateUtil.addDaysToDate(zeroClock,1);
        return mapper.selectUserConversationQuantity(cropId, zeroClock, tomorrowZeroClock);
    }

    /**
     * 查询消息发送统计
     * @param day 日期
     * @param cropId 企业id
     * @return
     */
    private  List<UserMessageQuantity> selectUserMessageQuantity(String day, String cropId) {
        Date time = DateUtil.checkYYYYMMDD(day, "日期");
        Date zeroClock = DateUtil.get0oClock(time);
        Date tomorrowZeroClock = DateUtil.addDaysToDate(zeroClock,1);
        // Uses the same midnight-to-midnight window as the conversation count, so all figures for
        // one run cover the same day.
        return mapper.selectUserMessageQuantity(cropId, zeroClock, tomorrowZeroClock);
    }

    /**
     * 获取用户第一次对话对应的客户消息
     * @param day
     * @param cropId
     * @return
     */
    private List<CustomerConversation> selectCustomerConversation(String day, String cropId) {
        Date time = DateUtil.checkYYYYMMDD(day, "日期");
        Date zeroClock = DateUtil.get0oClock(time);
        Date tomorrowZeroClock = DateUtil.addDaysToDate(zeroClock,1);
        // Same day window again; the rows carry the first customer message time, which is later
        // paired with a staff reply.
        return mapper.selectCustomerConversation(cropId, zeroClock, tomorrowZeroClock);
    }
    /**
     * 获取客户消息对应的用户回复时间
     * @param conversationId
     * @param messageTime
     * @return
     */
    private UserReply selectUserReplyTimeByConversation(String conversationId, Date messageTime) {
        // Passes the conversation id and the customer's first message time to the mapper. A null
        // result means no reply was found, and the caller then credits the recipient.
        return mapper.selectUserReplyTimeByConversation(conversationId, messageTime);
    }
}
