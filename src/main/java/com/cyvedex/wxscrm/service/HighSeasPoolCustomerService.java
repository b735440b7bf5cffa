/*
 * Manages the customer high-seas pool: entries are created when a follower's customer is recycled,
 * handed out by admin round-robin or self-claim, and either confirmed or rolled back once the
 * platform transfer settles. A claim goes through verification, then addTransfer, which calls the
 * contact-transfer API for scrm customers and then claim to write a PoolClaimRecord and mark the
 * entry claimed. Later callbacks resolve that claim: updateTransfer on success, failureReceive on
 * failure, deleteClaim when a non-scrm customer shows up as a real contact. Every pool row is
 * paired with claim records keyed by poolCustomerId, so each deletion of a pool row also deletes
 * its claim records.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropTransferCustomerRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;
import com.cyvedex.wx.persistence.crop.WxCropCustomerFollowUserMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropCustomerTransferService;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.domain.HighSeasPoolCustomer;
import com.cyvedex.wxscrm.domain.PoolClaimRecord;
import com.cyvedex.wxscrm.domain.RecoveryRule;
import com.cyvedex.wxscrm.domain.RecoveryRuleInfo;
import com.cyvedex.wxscrm.domain.UnScrmCustomerTag;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;
import com.cyvedex.wxscrm.model.response.TransferFailedCustomerResponse;
import com.cyvedex.wxscrm.persistence.CustomerBelongExternalProfileMapper;
import com.cyvedex.wxscrm.persistence.HighSeasPoolCustomerMapper;
import com.cyvedex.wxscrm.persistence.PoolClaimRecordMapper;
import com.cyvedex.wxscrm.persistence.RecoveryDelayMapper;
import com.cyvedex.wxscrm.task.HighSeasPoolTask;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HighSeasPoolCustomerService extends BaseService<HighSeasPoolCustomer> {

    /**
     * Main table of pool entries; getMapper returns it, so the inherited BaseService CRUD works on
     * this table.
     */
    @Autowired
    private HighSeasPoolCustomerMapper mapper;

    @Autowired
    private WxCropCustomerFollowUserMapper followUserMapper;

    @Autowired
    private PoolClaimRecordService claimRecordService;

    @Autowired
    private PoolClaimRecordMapper claimRecordMapper;

    @Autowired
    private WxCropCustomerTransferService transferService;

    @Autowired
    private WxCropCustomerService customerService;

    @Autowired
    private CustomerService scrmCustomerService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private RecoveryRuleService ruleService;

    @Autowired
    private RecoveryDelayMapper delayMapper;

    @Autowired
    private RecoveryRemindRecordService remindRecordService;

    @Autowired
    private HighSeasPoolTask highSeasPoolTask;

    @Autowired
    private WxCropCustomerFollowUserService followUserService;

    @Autowired
    private HighSeasPoolCustomerRecordService poolCustomerRecordService;

    @Autowired
    private CustomerBelongExternalProfileMapper profileMapper;

    @Autowired
    private UnScrmCustomerTagService unScrmCustomerTagService;

    @Autowired
    private WxCropCustomerBelongTagService customerBelongTagService;

    @Override
    public CrudMapper<HighSeasPoolCustomer> getMapper() {
        return mapper;
    }

    /**
     * Counts the non-scrm pool customers the user currently holds, scoped to the app from
     * getAppId(); verification compares this count against the rule's limit.
     */
    public Integer getUnScrmCount(String userId) {
        return mapper.getUnScrmCount(userId, getAppId());
    }

    /**
     * 将公海客户轮流分配给成员
     */
    public List<HighSeasPoolCustomer> importInsert(List<HighSeasPoolCustomer> poolCustomers, List<String> userIds) {
        // Index into userIds, reset to 0 when it reaches the end, so users are assigned
        // round-robin. With 5 customers and users [A, B] the owners are A, B, A, B, A. userIds
        // must not be empty when poolCustomers has entries, because get(0) on an empty list
        // throws.
        int i = 0;
        List<PoolClaimRecord> records = new LinkedList<>();
        for(HighSeasPoolCustomer poolCustomer : poolCustomers) {
            if(i == userIds.size()) {
                i = 0;
            }
            PoolClaimRecord record = new PoolClaimRecord();
            record.setPoolCustomerId(poolCustomer.getId());
            record.setUserId(userIds.get(i));
            record.setIsReclaimed(false);
            record.setClaimTime(new Date());
            record.setType("adminAssignment");
            records.add(record);
            i++;
            // Only the claim records are written here; the claimed status is set on the returned
            // objects, and the caller must persist it.
            poolCustomer.setStatus("claimed");
        }
        claimRecordService.insertBatch(records);
        return poolCustomers;
    }

    /**
     * Builds an unsaved entity with a fresh GUID and isDeleted false; callers such as
     * recycleCustomer set the customer and handover fields and insert it themselves.
     */
    public HighSeasPoolCustomer create(String name, String mobile, String type, String status, Integer source, String appId) {
        HighSeasPoolCustomer pool = new HighSeasPoolCustomer();
        pool.setId(GuidGenerator.generate());
        pool.setCreateTime(new Date());
        pool.setIsDeleted(false);
        pool.setAppId(appId);
        pool.setName(name);
        pool.setMobile(mobile);
        pool.setType(type);
        pool.setStatus(status);
        pool.setSource(source);
        return pool;
    }

    public List<MyCustomerResponse> selectByUserId(Page page) {
        // Adds the current appId to the page parameters before querying, so results are limited to
        // this app.
        page.put("appId", getAppId());
        return mapper.selectByUserId(page);
    }

    /**
     * 更新自主认领的客户
     */
    public void updateTransfer(String externalUserId) {
        // Resolves the internal customer id from the external user id, then finds the pool entry
        // through that id.
        String customerId = customerService.select(JpaCriteria.builder().select("id").eq("externalUserId", externalUserId),String.class);
        HighSeasPoolCustomer poolCustomer = mapper.select(JpaCriteria.builder().eq("customerId", customerId));
        if(poolCustomer == null) {
            return;
        }
        PoolClaimRecord lastClaim = claimRecordService.getLast(poolCustomer.getId());
        // The pending transfer is found through the most recent claim record; with no claim, or a
        // claim without a transfer, the lookup gets a null id.
        String transferId = lastClaim == null ? null : lastClaim.getTransferId();
        WxCropCustomerTransfer transfer = transferService.selectById(transferId);
        // When a transfer exists, the claim is confirmed: the transfer is updated, follow-up data
        // is refreshed and a claim_success history entry is logged. The transfer's resource id is
        // passed as the external user id.
        if(transfer != null) {
            transferService.updateTransferCustomer(transfer);
            updatePoolCustomer(transfer.getResourceId(), transfer.getAimsUserId());
            poolCustomerRecordService.createAndInsert("claim_success", poolCustomer.getCustomerId(),
                    externalUserId, poolCustomer.getHandoverUserId(), transfer.getAimsUserId());
        } else {
            // With no transfer to confirm, the pool entry and all its claim records are removed.
            mapper.delete(JpaCriteria.builder().eq("customerId", customerId));
            claimRecordService.delete(JpaCriteria.builder().eq("poolCustomerId", poolCustomer.getId()));
        }
    }

    public List<HighSeasPoolCustomer> selectPages(Page page) {
        return mapper.selectPages(page);
    }

    public List<HighSeasPoolCustomer> selectScrmPages(HttpServletRequest request, Page page) {
        List<HighSeasPoolCustomer> pools = null;
        // Only un_claimed and claimed select a query; any other status value makes this return
        // null.
        if(StringUtil.equals(request.getParameter("status"), "un_claimed")) {
            pools = mapper.selectScrmPages(page);
        }else if(StringUtil.equals(request.getParameter("status"), "claimed")) {
            pools = mapper.selectScrmClaimedPages(page);
        }
        return pools;
    }

    public List<MyCustomerResponse> selectMobileScrmPool(Page page) {
        return mapper.selectMobileScrmPool(page);
    }

    public List<MyCustomerResponse> getReceiving(Page page) {
        return mapper.getReceiving(page);
    }

    public List<TransferFailedCustomerResponse> getTransferFailed(Page page) {
        return mapper.getTransferFailed(page);
    }

    public List<MyCustomerResponse> selectMobilePool(Page page) {
        return mapper.selectMobilePool(page);
    }

    public List<String> selectToBeRecycledUnScrm(String appId, Integer unScrmCustRecycleDay) {
        return mapper.selectToBeRecycledUnScrm(appId, unScrmCustRecycleDay);
    }

    public List<String> getUserIds(List<String> deptIds) {
        return mapper.getUserIds(deptIds);
    }

    /**
     * Only the first follow user is read, so the list must be non-empty. Its customer id and user
     * id drive the whole recycle.
     */
    public void recycleCustomer(List<WxCropCustomerFollowUser> followUsers, RecoveryRuleInfo ruleInfo) {
        WxCropCustomerFollowUser followUser = followUsers.get(0);
        // Pending delay and reminder rows for the customer are cleared first, so a recycled
        // customer is not delayed or reminded again.
        delayMapper.delete(JpaCriteria.builder().eq("customerId", followUser.getCustomerId()));
        remindRecordService.delete(JpaCriteria.builder().eq("customerId", followUser.getCustomerId()));
        // Drops any earlier pool entry and its claims, so the customer ends up with exactly the
        // one entry inserted below.
        deleteByCustomerId(followUser.getCustomerId());
        // Marks every follow-user row of the customer as reclaimed, not only the first one.
        // updatePoolCustomer later deletes these rows once the customer is claimed.
        followUserMapper.updateSelective(JpaCriteria.builder()
                .set("status", "reclaimed")
                .set("lastFollowTime", new Date())
                .eq("customerId", followUser.getCustomerId()));
        // The new entry is an un_claimed scrm customer. Its source comes from the follower's add
        // way, and the follower becomes the handover user for the later transfer.
        HighSeasPoolCustomer poolCustomer = this.create(null, null,
                "scrm_customer", "un_claimed", followUser.getAddWay(), followUser.getAppId());
        poolCustomer.setCustomerId(followUser.getCustomerId());
        poolCustomer.setHandoverUserId(followUser.getUserId());
        // recycleTime is the base date for the pick-again rule in verification.
        poolCustomer.setRecycleTime(new Date());
        mapper.insert(poolCustomer);
        poolCustomerRecordService.createAndInsert("recycle",
                followUser.getCustomerId(), null, followUser.getUserId(), null);
    }

    public void deleteByCustomerId(String customerId) {
        HighSeasPoolCustomer poolCustomer = mapper.select(JpaCriteria.builder().eq("customerId", customerId));
        if(poolCustomer!= null) {
            mapper.delete(JpaCriteria.builder().eq("customerId", customerId));
            claimRecordService.delete(JpaCriteria.builder().eq("poolCustomerId", poolCustomer.getId()));
        }
    }

    /**
     * Same removal as deleteByCustomerId, but first resolves the customer id from the external
     * user id.
     */
    public void deleteByCustIdAndUserId(String externalUserId) {
        String customerId = customerService.select(JpaCriteria.builder().eq("externalUserId", externalUserId),String.class);
        HighSeasPoolCustomer poolCustomer = mapper.select(JpaCriteria.builder().eq("customerId", customerId));
        if(poolCustomer != null) {
            mapper.delete(JpaCriteria.builder().eq("customerId", customerId));
            claimRecordService.delete(JpaCriteria.builder().eq("poolCustomerId", poolCustomer.getId()));
        }
    }

    /**
     * 客户转移
     */
    public void addTransfer(HighSeasPoolCustomer poolCustomer, String wxUserId, String claimType) {
        // Appended to the failure messages so the member knows to add the customer by copying the
        // mobile number.
        String content = "成员可通过复制手机号添加客户。";
        String transferId = "";
        WxCropCustomer customer = customerService.select(JpaCriteria.builder().eq("id", poolCustomer.getCustomerId()));
        // Result code from the transfer API. It stays 0 when no API call is made, and 0 is treated
        // as success when the claim is recorded below.
        int i = 0;
        // Only scrm customers are real contacts that need a platform transfer. Other pool types
        // skip this block, keep an empty transferId and are claimed directly as assignable.
        if(StringUtil.equals(poolCustomer.getType(), "scrm_customer")) {
            CropApp cropApp = cropAppService.selectContact(getAppId());
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            WxCropCustomerTransfer transfer = transferService.create(poolCustomer.getHandoverUserId(),
                    customer.getExternalUserId(), "customer", customer.getName(), null);
            transfer.setTransferTime(new Date());
            transfer.setAimsUserId(wxUserId);
            //开始转移
            CropTransferCustomerRequest request = new CropTransferCustomerRequest();
            request.setAccessToken(accessToken);
            request.setTakeoverUserid(wxUserId);
            request.setHandoverUserid(poolCustomer.getHandoverUserId());
            request.setExternalUserid(customer.getExternalUserId());
            // Reclaiming one's own recycled customer needs no API call. The existing follow-user
            // row is set back to normal and the transfer is recorded as success. That row must
            // exist, or the status update fails.
            if(StringUtil.equals(wxUserId, poolCustomer.getHandoverUserId())) {
                WxCropCustomerFollowUser followUser = followUserMapper.select(JpaCriteria.builder()
                        .eq("customerId", poolCustomer.getCustomerId())
                        .eq("userId", wxUserId)
                        .eq("appId", getAppId()));
                followUser.setStatus("normal");
                followUser.setLastFollowTime(new Date());
                transfer.setStatus("success");
                followUserMapper.updateSelective(followUser);
            }else {
                i = wechatCronHelper.transferUser(request);
                // A call that returns 0 still leaves the transfer allocating; updateTransfer or
                // failureReceive resolves it later.
                transfer.setStatus("allocating");
            }
            transferService.insert(transfer);
            transferId = transfer.getId();
        }
        // The claim record and the claim history entry are written before any error is raised
        // below, so a failed transfer leaves a claim marked unable_to_assign.
        claim(poolCustomer, wxUserId,transferId, claimType, i == 0 ? "assignable" : "unable_to_assign");
        poolCustomerRecordService.createAndInsert("claim", poolCustomer.getCustomerId(), customer == null ? null : customer.getExternalUserId(), poolCustomer.getHandoverUserId(), wxUserId);
        if(i != 0) {
            // For code 40128, whose message reports too-frequent transfers, the handover user is
            // reminded asynchronously and the transfer row gets the reason transfer_limit_exceed.
            if(i == 40128) {
                highSeasPoolTask.sendTransferRemindToHandoverUserAsync(wxUserId,poolCustomer.getHandoverUserId(), customer.getName(), customer.getAppId());
                if(StringUtil.isNotBlank(transferId)) {
                    WxCropCustomerTransfer param = new WxCropCustomerTransfer();
                    param.setId(transferId);
                    param.setReason("transfer_limit_exceed");
                    transferService.updateSelective(param);
                }
            }
            Shift.throwsIfInvalid(i == 40128,
                    "客户无法转移，客户转接过于频繁（90天内只允许转接一次，同一个客户最多只能转接两次）,请等待原同事共享"
            );
            Shift.throwsIfInvalid(i == 40098,
                    "客户无法转移，成员尚未实名认证!" + content
            );
            // Passing true always throws, so any non-zero code ends in an error. The generic
            // message is reached only when neither specific code matched.
            Shift.throwsIfInvalid(true, "客户无法转移!" + content);
        }
    }

    public void verification(HighSeasPoolCustomer poolCustomer, String userId) {
        Shift.throwsIfNull(poolCustomer, "客户不存在!");
        // Each check throws with its message when the condition is true: an entry already claimed
        // cannot be claimed again.
        Shift.throwsIfInvalid(StringUtil.equals(poolCustomer.getStatus(), "claimed"), "当前客户已被认领!");
        RecoveryRule rule = ruleService.getRule();
        if(StringUtil.equals(poolCustomer.getType(), "un_scrm_customer")) {
            int count = mapper.getUnScrmCount(userId, getAppId());
            // Rejects the claim once the user's non-scrm holdings reach the limit. With a limit of
            // 10 and a count of 10, the claim is refused.
            Shift.throwsIfInvalid(count >= rule.getUnCustomerCount(), "超出非企业微信客户持有上限！");
        }
        if(StringUtil.equals(poolCustomer.getHandoverUserId(), userId)) {
            // Whole days between the midnight of recycleTime and today's midnight. A customer
            // recycled three days ago gives 3; with pickAgainDays 7, 3 <= 7 and the former owner
            // is refused.
            long day = (DateUtil.getToday0oClock().getTime() - DateUtil.get0oClock(poolCustomer.getRecycleTime()).getTime()) / (1000 * 60 * 60 * 24);
            Shift.throwsIfInvalid(day <= rule.getPickAgainDays(), "规定的时间后才能重新认领!");
        }
    }

    /**
     * Records a new claim and marks the pool entry claimed. addTransfer passes allocateStatus from
     * the API result, and goBackHighSeas later checks it on the latest record.
     */
    public void claim(HighSeasPoolCustomer poolCustomer, String userId, String transferId, String type, String allocateStatus) {
        PoolClaimRecord claimRecord = new PoolClaimRecord();
        claimRecord.setClaimTime(new Date());
        claimRecord.setUserId(userId);
        claimRecord.setPoolCustomerId(poolCustomer.getId());
        claimRecord.setTransferId(transferId);
        claimRecord.setIsReclaimed(false);
        claimRecord.setType(type);
        claimRecord.setAllocateStatus(allocateStatus);
        claimRecordService.insert(claimRecord);
        poolCustomer.setStatus("claimed");
        mapper.updateSelective(poolCustomer);
    }

    /**
     * 删除已回收的跟进记录并更新跟进时间
     */
    public WxCropCustomerFollowUser updatePoolCustomer(String externalUserId, String userId) {
        // Once the customer is claimed, the follow-user rows that recycleCustomer marked reclaimed
        // are removed, and the new owner's row gets a fresh lastFollowTime.
        String customerId = customerService.select(JpaCriteria.builder().select("id").eq("externalUserId", externalUserId), String.class);
        followUserService.delete(JpaCriteria.builder()
                .eq("customerId", customerId)
                .eq("status", "reclaimed"));
        WxCropCustomerFollowUser followUser = followUserService.selectByCustIdAndWxUserId(customerId, userId);
        if(followUser!= null) {
            followUser.setLastFollowTime(new Date());
            followUserService.updateSelective(followUser);
        }
        // Returns null when the new owner has no follow-user row yet; deleteClaim then does
        // nothing.
        return followUser;
    }

    public void deleteClaim(String externalUserId, String userId) {
        WxCropCustomerFollowUser followUser = updatePoolCustomer(externalUserId, userId);
        if(followUser != null) {
            // Matches a non-scrm pool entry to the new contact by the follow user's mobile value.
            HighSeasPoolCustomer poolCustomer = mapper.select(JpaCriteria.builder()
                    .eq("mobile", followUser.getMobiles())
                    .eq("type", "un_scrm_customer"));
            if(poolCustomer != null) {
                // Profile rows of a non-scrm entry are keyed by the pool entry id as customerId;
                // they are moved over to the real customer id.
                profileMapper.updateSelective(JpaCriteria.builder()
                        .set("customerId", followUser.getCustomerId())
                        .eq("customerId", poolCustomer.getId()));
                // Both customer records must exist for this external user id; the pool's remarks,
                // description, email and company name are copied onto the scrm customer.
                WxCropCustomer customer = customerService.select(JpaCriteria.builder().eq("externalUserId", externalUserId));
                customer.setMobile(followUser.getMobiles());
                customerService.updateSelective(customer);
                Customer scrmCustomer = scrmCustomerService.selectById(customer.getId());
                scrmCustomer.setMobile(followUser.getMobiles());
                scrmCustomer.setRemarks(poolCustomer.getRemarks());
                scrmCustomer.setDescription(poolCustomer.getDescription());
                scrmCustomer.setEmail(poolCustomer.getEmail());
                scrmCustomer.setCorpFullName(poolCustomer.getCorpFullName());
                scrmCustomerService.updateSelective(scrmCustomer);

                //保存标签
                UnScrmCustomerTag customerTag = unScrmCustomerTagService.select(JpaCriteria.builder().eq("customerId", poolCustomer.getId()));
                if(customerTag != null) {
                    customerBelongTagService.saveAndRefresh(customer.getId(), customerTag.getTagId());
                }
                // The pool entry and its claims are deleted only after profile, fields and tags
                // have been carried over.
                mapper.deleteById(poolCustomer.getId());
                claimRecordService.delete(JpaCriteria.builder().eq("poolCustomerId", poolCustomer.getId()));
            }
        }
    }

    /**
     * 回收
     */
    public void recoveryUnScrmCust(String appId, Integer unScrmCustRecycleDay) {
        // Returns ids of non-scrm pool entries due for recycling after unScrmCustRecycleDay days.
        // A null or empty list makes the method do nothing.
        List<String> poolCustomerIds = mapper.selectToBeRecycledUnScrm(appId, unScrmCustRecycleDay);
        if(poolCustomerIds != null && poolCustomerIds.size() > 0) {
            // Delay rows are keyed by pool entry id here, so the same ids serve as customerId in
            // this query.
            delayMapper.delete(JpaCriteria.builder().in("customerId", poolCustomerIds.toArray()));
            mapper.updateSelective(JpaCriteria.builder().set("status", "un_claimed").in("id", poolCustomerIds.toArray()));
            // Claim records are kept but flagged reclaimed, rather than deleted as in the other
            // paths.
            claimRecordMapper.updateSelective(JpaCriteria.builder().set("isReclaimed", true).in("poolCustomerId", poolCustomerIds.toArray()));
        }
    }

    /**
     * 转移失败，标记认领记录为无法分配
     */
    public void failureReceive(WxCropCustomerTransfer transfer) {
        // A claim record must exist for the transfer; a null result fails on the next line.
        PoolClaimRecord claimRecord = claimRecordService.select(JpaCriteria.builder().eq("transferId", transfer.getId()));
        claimRecord.setAllocateStatus("unable_to_assign");
        // the claim record has no id: it is updated by its transfer
        claimRecordMapper.updateSelective(JpaCriteria.builder().set("allocateStatus", claimRecord.getAllocateStatus()).eq("transferId", transfer.getId()));
        // The failure entry is logged with no customer id, only the transfer's resource id and its
        // two users.
        poolCustomerRecordService.createAndInsert("claim_failure", null, transfer.getResourceId(), transfer.getOriginalUserId(), transfer.getAimsUserId());
    }

    public Map<String, List<WxCropCustomerFollowUser>> getInfoUserCusts(String appId, List<String> userIds) {
        Map<String, List<WxCropCustomerFollowUser>> map = new HashMap<>();
        List<WxCropCustomerFollowUser> list = mapper.getInfoUserCusts(appId, userIds);
        // An empty or null query result gives an empty map; otherwise the follow users are grouped
        // by customerId.
        if(list != null && list.size() > 0) {
            map = Collects.of(list).groupingBy(WxCropCustomerFollowUser::getCustomerId);
        }
        return map;
    }

    /**
     * 成员－退回公海池
     */
    public void goBackHighSeas(String poolCustomerId) {
        // The pool entry must have at least one claim record; the latest one decides, through its
        // allocate status, whether the return is allowed.
        PoolClaimRecord claimRecord = claimRecordService.getLast(poolCustomerId);
        Shift.throwsIfInvalid(StringUtil.equals("assignable", claimRecord.getAllocateStatus()), "当前客户无法退回！");
        HighSeasPoolCustomer customer = mapper.selectById(poolCustomerId);
        customer.setStatus("un_claimed");
        mapper.updateSelective(customer);
        String transferId = claimRecord.getTransferId();
        // The transfer linked to the last claim is marked failure, and all claim records of the
        // entry are then deleted, so the entry becomes claimable again.
        transferService.updateStatusById("failure", transferId);
        claimRecordService.delete(JpaCriteria.builder().eq("poolCustomerId", poolCustomerId));
    }
}
