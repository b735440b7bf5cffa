/*
 * Moves a clue's follow-up notes onto a customer when the clue is converted. transferToCustomer
 * selects the clue's follows that are still unsynchronized and were created no later than now. It
 * turns each one into a manual CustomerFollowRecord for the customer, batch-inserts them, and then
 * marks the rows matched by the same criteria as synchronized. Both steps share one transaction,
 * so a runtime exception in either rolls back the inserts and the status change together.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.domain.clue.CustomerClueFollow;
import com.cyvedex.wxscrm.enums.CustomerClueFollowSynchronizeStatus;
import com.cyvedex.wxscrm.persistence.CustomerFollowRecordMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueFollowMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomerClueFollowService extends CrudService<CustomerClueFollow> {

    @Autowired
    private CustomerClueFollowMapper mapper;
    @Autowired
    private CustomerFollowRecordMapper followRecordmapper;
    @Autowired
    private WxCropUserMapper userMapper;

    @Override
    public CrudMapper<CustomerClueFollow> getMapper() {
        return mapper;
    }

    @Transactional
    public void transferToCustomer(String customerClueId, String customerId) {
        // Fixing the cut-off once means the final update is built from the same time bound as the
        // select.
        Date now = new Date();
        String synchronizeStatus = CustomerClueFollowSynchronizeStatus.NOT_SYNCHRONIZE.value();
        JpaCriteria query = JpaCriteria.builder()
            .eq("customerClueId", customerClueId)
            .eq("synchronizeStatus", synchronizeStatus)
            .le("createTime", now);
        List<CustomerClueFollow> notSynchronizeFollowList = mapper.selectList(query);


        // With no matching follows, nothing is inserted and no status update is issued.
        if (Checker.listNotEmpty(notSynchronizeFollowList)) {
            List<CustomerFollowRecord> recordList = new ArrayList<>(notSynchronizeFollowList.size());
            Map<String, WxCropUser> userTempCache = new HashMap<>();
            for (CustomerClueFollow customerClueFollow : notSynchronizeFollowList) {
                CustomerFollowRecord r = new CustomerFollowRecord();
                r.setIsDeleted(false);
                // The copy runs after setIsDeleted, so a readable isDeleted on the follow replaces
                // false. The fields set below override any copied values.
                BeanUtils.copyProperties(customerClueFollow, r);
                r.setCustomerId(customerId);
                String userId = customerClueFollow.getOperator();
                r.setUserBy(userId);
                r.setType(1);// 手动

                // A user found once is reused for later follows by the same operator, saving
                // repeated lookups within this call.
                WxCropUser user = userTempCache.get(userId);
                if (user == null) {
                    user = userMapper.selectById(userId);
                    userTempCache.put(userId, user);
                }
                // Each record gets a fresh UUID, replacing any id copied from the follow.
                r.setId(SequenceUtil.createUuid());
                // createBy holds the operator's display name, or null when no user has that id.
                r.setCreateBy(user == null ? null : user.getName());
                recordList.add(r);
            }

            followRecordmapper.insertBatch(recordList);
            // Reuses the select criteria (this clue, unsynchronized, created at or before now) so
            // the rows marked SYNCHRONIZED_TO_CUSTOMER are the ones the select matched.
            JpaCriteria update = query.set("synchronizeStatus", CustomerClueFollowSynchronizeStatus.SYNCHRONIZED_TO_CUSTOMER.value());
            mapper.updateSelective(update);
        }
    }
}
