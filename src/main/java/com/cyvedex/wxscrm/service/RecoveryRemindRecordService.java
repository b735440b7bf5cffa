/*
 * Service for customer recovery reminder records. It replaces the earlier reminders of a user and
 * customer pair with a new reminder that carries the reminder time and a recovery date a given
 * number of days later.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wxscrm.domain.RecoveryRemindRecord;
import com.cyvedex.wxscrm.persistence.RecoveryRemindRecordMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 客户回收提醒记录
 */
@Service
public class RecoveryRemindRecordService extends BaseService<RecoveryRemindRecord> {

    @Autowired
    private RecoveryRemindRecordMapper mapper;

    @Override
    public CrudMapper<RecoveryRemindRecord> getMapper() {
        return mapper;
    }

    /**
     * The delete and the insert are two separate mapper calls. The reminder date is now, and the
     * recovery date is now plus day days, so 7 gives a date one week from the call.
     */
    public void remindRecord(String userId, String customerId, Integer day, String relationId) {

        //删除之前的提醒记录
        mapper.delete(JpaCriteria.builder()
                .eq("userId", userId)
                .eq("customerId", customerId)
        );
        //新增提醒记录
        RecoveryRemindRecord remindRecord = new RecoveryRemindRecord();
        remindRecord.setCustomerId(customerId);
        remindRecord.setUserId(userId);
        remindRecord.setRemindDate(new Date());
        remindRecord.setRelationId(relationId);
        remindRecord.setRecoveryDate(DateUtil.addDaysToDate(new Date(), day));
        mapper.insert(remindRecord);
    }

}
