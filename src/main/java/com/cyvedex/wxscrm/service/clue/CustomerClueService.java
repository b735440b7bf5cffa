/*
 * Records visits and shares of shared material as customer clues, keeps per-material, per-clue and
 * per-source counters, and marks clues as transferred once their identity becomes a corporate
 * WeChat customer. visitAsync creates the clue on a visitor's first visit, together with its
 * profile and action-data rows, and then logs a source action. shareAsync looks up an existing
 * clue by the sharer's identity and logs a share action the same way. transferClueToCustomer later
 * moves clues, their follow-ups and their actions onto the customer. Redis string flags shared by
 * these methods limit invite rows, transfer rows and notices to one per key; the two list methods
 * fill a Page map that the mapper queries read.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.WxFansMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerFollowUserMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.clue.CustomerClue;
import com.cyvedex.wxscrm.domain.clue.CustomerClueActionData;
import com.cyvedex.wxscrm.domain.clue.CustomerClueInvitedByUser;
import com.cyvedex.wxscrm.domain.clue.CustomerClueProfile;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSource;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAction;
import com.cyvedex.wxscrm.domain.clue.CustomerClueTransferToCustomer;
import com.cyvedex.wxscrm.enums.CustomerClueFollowStatus;
import com.cyvedex.wxscrm.enums.CustomerClueFollowSynchronizeStatus;
import com.cyvedex.wxscrm.enums.CustomerClueSourceActionType;
import com.cyvedex.wxscrm.enums.CustomerClueSourceMaterialType;
import com.cyvedex.wxscrm.enums.CustomerClueTransferStatus;
import com.cyvedex.wxscrm.enums.CustomerClueUserIdentityType;
import com.cyvedex.wxscrm.model.response.clue.UserCustomerClueGetResponse;
import com.cyvedex.wxscrm.model.response.clue.UserCustomerClueListResponse;
import com.cyvedex.wxscrm.persistence.CustomerFollowRecordMapper;
import com.cyvedex.wxscrm.persistence.MaterialMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueActionDataMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueInvitedByUserMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueMaterialDataMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueProfileMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceActionMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceDataMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueTransferToCustomerMapper;
import com.cyvedex.wxscrm.service.mq.CustomerClueSourceActionNoticeSender;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * CRUD operations from CrudService run against the clue mapper returned by getMapper; the methods
 * below add the event handling and the member-scoped listings.
 */
@Service
public class CustomerClueService extends CrudService<CustomerClue> {
    @Autowired
    private CustomerClueMapper mapper;
    /**
     * Each row links a member to a clue the member brought in. visitAsync writes it, and
     * checkInvitedByUser counts it to decide whether a member may see a clue.
     */
    @Autowired
    private CustomerClueInvitedByUserMapper inviteMapper;
    @Autowired
    private CustomerClueProfileMapper profileMapper;
    @Autowired
    private CustomerClueActionDataMapper actionDataMapper;
    @Autowired
    private MaterialMapper materialMapper;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCropCustomerFollowUserMapper followUserMapper;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private CustomerClueMaterialDataMapper materialDataMapper;
    /**
     * Resolves the source passed to visitAsync to another source, whose user identity is the
     * member credited for the visit.
     */
    @Autowired
    private CustomerClueSourceService customerClueSourceService;
    @Autowired
    private CustomerClueSourceDataMapper sourceDataMapper;
    @Autowired
    private CustomerClueSourceActionMapper sourceActionMapper;
    @Autowired
    private CustomerFollowRecordMapper customerFollowRecordMapper;
    @Autowired
    private WxFansMapper fansMapper;
    @Autowired
    private CustomerClueTransferToCustomerMapper transferMapper;
    /**
     * Holds plain string flags. Keys without an expiry make an insert happen once per key; the
     * notice key expires after 600 seconds.
     */
    @Autowired
    private SimpleRedisTemplate redisTemplate;
    @Autowired
    private CustomerClueSourceActionNoticeSender customerClueSourceActionNoticeSender;
    @Autowired
    private CustomerClueFollowService followService;
    @Autowired
    private CustomerClueSourceActionService sourceActionService;

    @Override
    public CrudMapper<CustomerClue> getMapper() {
        return mapper;
    }

    /**
     * Filters on userIdentityId and userIdentityType, whereas visitAsync and shareAsync look clues
     * up by customerIdentityId and customerIdentityType.
     */
    public CustomerClue select(String userIdentityId, String userIdentityType) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("userIdentityId", userIdentityId)
                .eq("userIdentityType", userIdentityType);
        CustomerClue clue = mapper.select(criteria);
        return clue;
    }

    /**
     * 访问事件
     */
    @Async
    @Transactional
    public CustomerClue visitAsync(String userIdentityId, String userIdentityType, CustomerClueSource source) {
        // The original source's user identity, not the direct source's, becomes userId. It is
        // stored as createByUserId, keys the invite row and flag, and selects the follow-user row
        // below.
        CustomerClueSource originalSource = customerClueSourceService.getOriginalSource(source);
        String userId = originalSource.getUserIdentityId();
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("customerIdentityId", userIdentityId)
                .eq("customerIdentityType", userIdentityType);
        // A clue is keyed by the visitor's identity id and type, so the same person seen once by
        // unionid and once by external user id gets two separate clues.
        CustomerClue clue = mapper.select(criteria);
        // 访问者数量变化
        int customerClueQuantityChange = 0;
        // 是否已经同步为客户
        boolean isAlreadyCustomer = false;
        // 线索不存在, 创建客户线索
        if (clue == null) {
            clue = new CustomerClue();
            BaseDomainUtil.initBaseDomain(clue, source.getAppId());
            clue.setCustomerClueSourceId(source.getId());
            clue.setCustomerClueSourceType(source.getMaterialType());
            clue.setCustomerId(null);
            clue.setCustomerIdentityId(userIdentityId);
            clue.setCustomerIdentityType(userIdentityType);
            clue.setFollowStatus(CustomerClueFollowStatus.NOT_FOLLOW.value());
            clue.setTransferStatus(CustomerClueTransferStatus.NOT_TRANSFER.value());
            // Only unionid visitors are matched to an existing corporate customer of the same app
            // at creation. External-user-id clues are marked transferred later by
            // transferClueToCustomer.
            if (StringUtil.equals(userIdentityType, CustomerClueUserIdentityType.UNIONID.value())) {
                WxCropCustomer customer = customerMapper.select(
                        JpaCriteria.builder().eq("appId", source.getAppId()).eq("unionId", userIdentityId));
                if (customer != null) {
                    clue.setTransferStatus(CustomerClueTransferStatus.TRANSFERED_CUSTOMER.value());
                    clue.setTransferTime(new Date());
                    clue.setCustomerId(customer.getId());
                    clue.setWxCustomerId(customer.getExternalUserId());
                    isAlreadyCustomer = true;
                }
            }

            String sourceType = source.getMaterialType();
            // The source name is filled only for ARTICLE material; other material types leave it
            // unset.
            if (StringUtil.equals(sourceType, CustomerClueSourceMaterialType.ARTICLE.value())) {
                Material material = materialMapper.selectById(source.getMaterialId());
                clue.setCustomerClueSourceName(material.getName());
            }
            clue.setCreateByUserId(userId);
            // The clue is inserted first because the profile and action-data rows are built from
            // clue.getId() and clue.getAppId().
            mapper.insert(clue);

            CustomerClueProfile profile = new CustomerClueProfile(clue.getId(), clue.getAppId());
            if (StringUtil.equals(userIdentityType, CustomerClueUserIdentityType.UNIONID.value())) {
                // The newest fan record (createTime DESC) of this unionid in the app supplies the
                // appellation and head image. Element 0 is read without a size check.
                List<WxFans> wxFansList = fansMapper.selectList(JpaCriteria.builder().eq("appId", source.getAppId())
                        .eq("unionId", userIdentityId).orderBy("createTime DESC"));
                profile.setAppellation(wxFansList.get(0).getAppellation());
                profile.setHeadImage(wxFansList.get(0).getHeadImage());
            } else if (StringUtil.equals(userIdentityType, CustomerClueUserIdentityType.EXTERNAL_USER_ID.value())) {
                WxCropCustomer customer = customerMapper
                        .select(JpaCriteria.builder().eq("externalUserId", userIdentityId));
                if (customer != null) {
                    profile.setAppellation(customer.getName());
                    profile.setHeadImage(customer.getAvatar());
                }
            }
            profileMapper.insert(profile);

            customerClueQuantityChange = 1;
            // The per-clue counter row that actionDataMapper.visit and share increment. The list
            // ordering keys ad.visit_quantity, ad.share_quantity and ad.update_time point at these
            // counters.
            CustomerClueActionData actionData = new CustomerClueActionData(clue.getId(), clue.getAppId());
            actionDataMapper.insert(actionData);
        }

        // 添加客户线索来源行为
        CustomerClueSourceAction action = new CustomerClueSourceAction(source, clue,
                CustomerClueSourceActionType.VISIT.value());
        // The text describes the source sharer, not the visitor; see replaceActionContentTemplate.
        action.setContent(replaceActionContentTemplate(source, action.getType()));
        // For a transferred clue the action is also recorded as a customer follow record.
        // BeanUtils copies the matching properties first, then customerId, type 0, isDeleted and a
        // fresh UUID id overwrite the copied values, so the record never reuses the action's id.
        if (StringUtil.equals(clue.getTransferStatus(), CustomerClueTransferStatus.TRANSFERED_CUSTOMER.value())) {
            action.setSynchronizeStatus(CustomerClueFollowSynchronizeStatus.SYNCHRONIZED_TO_CUSTOMER.value());
            // 添加客户动态
            CustomerFollowRecord record = new CustomerFollowRecord();
            BeanUtils.copyProperties(action, record);
            record.setCustomerId(clue.getCustomerId());
            record.setIsDeleted(false);
            record.setType(0);
            record.setId(SequenceUtil.createUuid());
            customerFollowRecordMapper.insert(record);
        }
        // Inserted after the branch so the stored action carries the SYNCHRONIZED_TO_CUSTOMER
        // status when it was set.
        sourceActionMapper.insert(action);

        // 计数+1
        Date today0Clock = DateUtil.getToday0oClock();
        // Material counts are bucketed by day using today's midnight, and the 0 or 1 from
        // customerClueQuantityChange is passed along as the customer count change.
        materialDataMapper.visit(source.getMaterialId(), customerClueQuantityChange, today0Clock,
                CustomerClueSourceActionType.VISIT.value());
        actionDataMapper.visit(clue.getId());
        sourceDataMapper.visit(source.getId());

        // 如果是新建立的线索，在条件满足的情况下，添加客户被邀员工记录
        String flagKey = "customer-clue-invited-by-user-flag-" + clue.getId() + "-" + userId;
        String flag = redisTemplate.getString(flagKey);
        if (StringUtil.isBlank(flag)) {
            inviteMapper.insert(new CustomerClueInvitedByUser(userId, clue.getId(), clue.getAppId()));
            redisTemplate.setString(flagKey, "1");
        }

        // 如果是已经转为客户的线索，且员工跟进过，且还未添加过任务
        boolean needCalculateUserCustomerQuantity = (StringUtil.isBlank(flag) && isAlreadyCustomer);
        if (needCalculateUserCustomerQuantity) {
            // Maps the internal member id to the corporate WeChat userId, which is the value
            // follow-user rows store.
            String wxUserId = userMapper.selectById(userId).getUserId();
            WxCropCustomerFollowUser followUser = followUserMapper
                    .select(JpaCriteria.builder().eq("customerId", clue.getCustomerId()).eq("appId", clue.getAppId())
                            .eq("userId", wxUserId));
            // A transfer row is credited only if that member already follows the customer.
            if (followUser != null) {
                CustomerClueTransferToCustomer transfer = new CustomerClueTransferToCustomer();
                transfer.setAppId(clue.getAppId());
                transfer.setCustomerClueId(clue.getId());
                // The day is a fixed literal here, whereas transferClueToCustomer stamps
                // DateUtil.getToday().
                transfer.setDay("1970-01-01");
                transfer.setUserId(userId);
                transferMapper.insert(transfer);
            }
        }

        // 推送消息到客服，过滤重复消息
        pushSendNoticeTaskIntoQueue(action);
        return clue;
    }

    /**
     * Fills the placeholders of "[action]了[identity][name]分享的推文《[title]》" from the source, its
     * material and its sharer. A material name longer than 28 characters is shortened by
     * cutTailIfOverLength. An action type other than VISIT or SHARE leaves [action] in the text,
     * and an unmatched identity type leaves identity and name empty.
     */
    private String replaceActionContentTemplate(CustomerClueSource source, String actionType) {
        // [action] [identity][name] [title]
        String template = "[action]了[identity][name]分享的推文《[title]》";
        String materialId = source.getMaterialId();
        Material material = materialMapper.selectById(materialId);
        String title = StringUtil.cutTailIfOverLength(material.getName(), 28);
        template = StringUtil.replace(template, "[title]", title);

        if (StringUtil.equals(actionType, CustomerClueSourceActionType.VISIT.value())) {
            template = StringUtil.replace(template, "[action]", CustomerClueSourceActionType.VISIT.description());
        } else if (StringUtil.equals(actionType, CustomerClueSourceActionType.SHARE.value())) {
            template = StringUtil.replace(template, "[action]", CustomerClueSourceActionType.SHARE.description());
        }

        // 客户线索的名，没有处理
        String userIdentityType = source.getUserIdentityType();
        String userIdentityId = source.getUserIdentityId();
        String identity = "";
        String name = "";
        if (StringUtil.equals(userIdentityType, CustomerClueUserIdentityType.USER_ID.value())) {
            identity = "企微成员";
            WxCropUser user = userMapper.selectById(userIdentityId);
            name = user.getName();
        } else if (StringUtil.equals(userIdentityType, CustomerClueUserIdentityType.EXTERNAL_USER_ID.value())) {
            identity = "企微用户";
            // External users get no name, so after padding the text holds just two spaces where
            // the name would be.
            name = "";
        } else if (StringUtil.equals(userIdentityType, CustomerClueUserIdentityType.UNIONID.value())) {
            identity = "微信用户";
            List<WxFans> wxFansList = fansMapper.selectList(JpaCriteria.builder().eq("appId", source.getAppId())
                    .eq("unionId", userIdentityId).orderBy("createTime DESC"));
            // As in visitAsync, the newest fan record supplies the name, and element 0 is read
            // without a size check.
            name = wxFansList.get(0).getAppellation();
        }
        template = StringUtil.replace(template, "[identity]", identity);
        // The name is padded with a space on each side; for example, a member named Ann yields
        // "...企微成员 Ann 分享的...".
        template = StringUtil.replace(template, "[name]", " " + name + " ");
        return template;
    }

    /**
     * 分享事件
     * ---userIdentityId是分享用户的id
     */
    @Async
    @Transactional
    public void shareAsync(String userIdentityId, String userIdentityType, CustomerClueSource source) {
        // 更新客户线索
        // action_data/materialData/source_data
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("customerIdentityId", userIdentityId)
                .eq("customerIdentityType", userIdentityType);
        // Uses the same identity-pair lookup as visitAsync, with the sharer's id standing in for
        // the customer identity.
        CustomerClue clue = mapper.select(criteria);

        // 添加客户线索来源行为
        CustomerClueSourceAction action = new CustomerClueSourceAction(source, clue,
                CustomerClueSourceActionType.SHARE.value());
        action.setContent(replaceActionContentTemplate(source, action.getType()));
        // Same follow-record copy as in visitAsync, kept in step so shares also show up on a
        // transferred customer's timeline.
        if (StringUtil.equals(clue.getTransferStatus(), CustomerClueTransferStatus.TRANSFERED_CUSTOMER.value())) {
            action.setSynchronizeStatus(CustomerClueFollowSynchronizeStatus.SYNCHRONIZED_TO_CUSTOMER.value());
            // 添加客户动态
            CustomerFollowRecord record = new CustomerFollowRecord();
            BeanUtils.copyProperties(action, record);
            record.setCustomerId(clue.getCustomerId());
            record.setIsDeleted(false);
            record.setType(0);
            record.setId(SequenceUtil.createUuid());
            customerFollowRecordMapper.insert(record);
        }
        sourceActionMapper.insert(action);

        // 计数+1
        materialDataMapper.share(source.getMaterialId());
        actionDataMapper.share(clue.getId());
        sourceDataMapper.share(source.getId());

        // 推送消息到客服，过滤重复消息
        pushSendNoticeTaskIntoQueue(action);
    }

    /**
     * The appellation is wrapped in % for a substring match, and a blank appellation adds no key.
     * orderBy maps latestActive, mostVisit and mostShare to SQL order clauses; any other value,
     * null included, sorts by c.create_time DESC.
     */
    public List<UserCustomerClueListResponse> selectPageForUser(String userId, String appellation,
            String followStatus, Date startTime, Date endTime,
            String orderBy, Page page) {
        if (StringUtil.isNotBlank(appellation)) {
            page.put("appellation", "%" + appellation + "%");
        }
        page.put("followStatus", followStatus);
        page.put("userId", userId);
        page.put("startTime", startTime);
        page.put("endTime", endTime);
        if (StringUtil.equals(orderBy, "latestActive")) {
            page.put("orderBy", "ad.update_time DESC");
        } else if (StringUtil.equals(orderBy, "mostVisit")) {
            page.put("orderBy", "ad.visit_quantity DESC");
        } else if (StringUtil.equals(orderBy, "mostShare")) {
            page.put("orderBy", "ad.share_quantity DESC");
        } else {
            page.put("orderBy", "c.create_time DESC");
        }
        return mapper.selectPageForUser(page);
    }

    /**
     * Adds level to the same filters as selectPageForUser but knows only mostVisit and mostShare.
     * Other values put no orderBy key, leaving the order to the mapper query. Blank appellation
     * adds no key here either.
     */
    public List<UserCustomerClueListResponse> selectPageForUserByLevel(String userId, String appellation,
            String followStatus, Date startTime, Date endTime,
            String orderBy, int level, Page page) {
        if (StringUtil.isNotBlank(appellation)) {
            page.put("appellation", "%" + appellation + "%");
        }
        page.put("level", level);
        page.put("followStatus", followStatus);
        page.put("userId", userId);
        page.put("startTime", startTime);
        page.put("endTime", endTime);
        if (StringUtil.equals(orderBy, "mostVisit")) {
            page.put("orderBy", "ad.visit_quantity DESC");
        } else if (StringUtil.equals(orderBy, "mostShare")) {
            page.put("orderBy", "ad.share_quantity DESC");
        }
        return mapper.selectPageForUserByLevel(page);
    }

    /**
     * Refuses a clue that the member did not bring in: the clues of a member are those with an invite row of his
     * (the ones selectPageForUser lists).
     */
    public void checkInvitedByUser(String id, String userId) {
        Checker.checkCondition(inviteMapper.selectCount(
                JpaCriteria.builder().eq("customerClueId", id).eq("userId", userId)) == 0, "该客户线索不存在");
    }

    public UserCustomerClueGetResponse selectForUser(String id) {
        return mapper.selectForUser(id);
    }

    @Async
    public void transferClueToCustomer(String externalUserId, String userId, String appId) {
        WxCropCustomer customer = customerMapper
                .select(JpaCriteria.builder().eq("appId", appId).eq("externalUserId", externalUserId));
        String transferStatus = CustomerClueTransferStatus.TRANSFERED_CUSTOMER.value();
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.set("transferStatus", transferStatus);
        criteria.set("transferTime", new Date());
        // The customer row is used without a null check, so the customer must already exist for
        // this app and external user id.
        criteria.set("customerId", customer.getId());
        criteria.set("wxCustomerId", customer.getExternalUserId());
        criteria.eq("customerIdentityId", externalUserId);
        criteria.eq("customerIdentityType", CustomerClueUserIdentityType.EXTERNAL_USER_ID.value());
        // updateSelective writes the set(...) fields on the clue rows matching the eq(...)
        // conditions, here the external-user-id clue.
        mapper.updateSelective(criteria);

        // 线索和客户的身份是可以绑定的，一对多
        List<String> customerIdentityIdList = new ArrayList<>(2);
        customerIdentityIdList.add(externalUserId);
        String unionId = customer.getUnionId();
        if (StringUtil.isNotBlank(unionId)) {
            customerIdentityIdList.add(unionId);
            // The unionid clue gets the status, time, customerId and wxCustomerId as well.
            JpaCriteria unionCriteria = JpaCriteria.builder();
            unionCriteria.set("transferStatus", transferStatus);
            unionCriteria.set("transferTime", new Date());
            unionCriteria.set("customerId", customer.getId());
            unionCriteria.set("wxCustomerId", customer.getExternalUserId());
            unionCriteria.eq("customerIdentityId", unionId);
            unionCriteria.eq("customerIdentityType", CustomerClueUserIdentityType.UNIONID.value());
            mapper.updateSelective(unionCriteria);
        }

        // 处理来自被邀员工的计数
        List<CustomerClue> clueList = mapper
                .selectList(JpaCriteria.builder().in("customerIdentityId", customerIdentityIdList.toArray()));
        for (CustomerClue clue : clueList) {
            String customerClueId = clue.getId();
            // One flag per clue and member without expiry, so repeated transfers for the same pair
            // insert no further rows.
            String flagKey = "customer-clue-transfer-to-customer-flag-" + customerClueId + "-" + userId;
            String flag = redisTemplate.getString(flagKey);
            if (StringUtil.isBlank(flag)) {
                CustomerClueTransferToCustomer transfer = new CustomerClueTransferToCustomer();
                transfer.setAppId(clue.getAppId());
                transfer.setCustomerClueId(clue.getId());
                transfer.setDay(DateUtil.getToday());
                transfer.setUserId(userId);
                transferMapper.insert(transfer);
                redisTemplate.setString(flagKey, "1");
            }
        }

        // 来自materialData的计数
        List<CustomerClueSourceAction> historyList = sourceActionMapper.selectActionHistoryList(customerIdentityIdList);
        Set<String> materialIdSet = Collects.of(historyList).toSet(CustomerClueSourceAction::getMaterialId);
        if (materialIdSet != null && materialIdSet.size() > 0) {
            for (String materialId : materialIdSet) {
                materialDataMapper.updateCustomerQuantity(materialId, transferStatus);
            }
        }

        // 客户联系更新对应的客户线索跟进
        List<CustomerClue> customerClueList = mapper
                .selectList(JpaCriteria.builder().in("customerIdentityId", customerIdentityIdList.toArray()));
        for (CustomerClue customerClue : customerClueList) {
            // 客户线索跟进转为客户
            followService.transferToCustomer(customerClue.getId(), customer.getId());
            // 客户线索来源行为转为客户
            sourceActionService.transferToCustomer(customerClue.getId(), customer.getId());
        }
    }

    /**
     * 进了消息队列，返回true
     */
    private boolean pushSendNoticeTaskIntoQueue(CustomerClueSourceAction action) {
        // 避免10分钟内多次访问/分享的重复通知
        String sendNoticeFlagKey = "send-notice-on-customer-clue-source-action"
                + "-" + action.getType() + "-" + action.getCustomerClueId() + "-" + action.getMaterialId();
        String sendNoticeFlag = redisTemplate.getString(sendNoticeFlagKey);
        boolean shouldSendNotice = StringUtil.isBlank(sendNoticeFlag);
        if (shouldSendNotice) {
            customerClueSourceActionNoticeSender.doSend(action);
            // 600秒内不允许连续发送消息
            int minSendNoticePeriodSeconds = 600;
            // The flag is set only after doSend returns, so a failing send leaves no flag and the
            // next action retries it.
            redisTemplate.setStringEx(sendNoticeFlagKey, "1", minSendNoticePeriodSeconds);
        }
        return shouldSendNotice;
    }
}
