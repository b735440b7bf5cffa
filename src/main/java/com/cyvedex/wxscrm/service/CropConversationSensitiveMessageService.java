/*
 * Counts an app's sensitive-message records from yesterday; otherwise it gives plain CRUD access
 * through the shared base service.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessage;
import com.cyvedex.wxscrm.persistence.CropConversationSensitiveMessageMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationSensitiveMessageService extends CrudService<CropConversationSensitiveMessage> {

    @Autowired
    private CropConversationSensitiveMessageMapper mapper;

    @Override
    public CrudMapper<CropConversationSensitiveMessage> getMapper() {
        return mapper;
    }

    public int countYesterdayQuantity(String appId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        // Counts records from yesterday's midnight up to, but not including, today's midnight
        // whose fromUserType is internal. For example, a record created at 23:59 yesterday counts,
        // and one created at 00:00 today does not.
        Date today0Clock = DateUtil.getToday0oClock();
        Date yesterday0Clock = DateUtil.addDaysToDate(today0Clock, -1);
        criteria.eq("fromUserType", "internal");
        criteria.ge("createTime", yesterday0Clock);
        criteria.lt("createTime", today0Clock);
        return mapper.selectCount(criteria);
    }
}
