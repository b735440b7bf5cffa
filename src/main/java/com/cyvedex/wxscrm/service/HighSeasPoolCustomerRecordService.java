/*
 * Adds one history record of a high-seas pool customer action, with the customer, its external
 * user, the handing-over user and the target user.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.HighSeasPoolCustomerRecord;
import com.cyvedex.wxscrm.persistence.HighSeasPoolCustomerRecordMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HighSeasPoolCustomerRecordService extends BaseService<HighSeasPoolCustomerRecord> {

	@Autowired
	private HighSeasPoolCustomerRecordMapper mapper;
	
	@Override
	public CrudMapper<HighSeasPoolCustomerRecord> getMapper() {
		return mapper;
	}

	public void createAndInsert(
			String action, 
			String customerId, 
			String externalUserId,
			String handoverUserId, 
			String aimsUseId) {
		// Each record gets a new GUID and the current time and is inserted on its own, with no
		// check for an earlier record of the same action.
		HighSeasPoolCustomerRecord record = new HighSeasPoolCustomerRecord();
		record.setId(GuidGenerator.generate());
		record.setCreateTime(new Date());
		record.setAction(action);
		record.setCustomerId(customerId);
		record.setExternalUserId(externalUserId);
		record.setHandoverUserId(handoverUserId);
		record.setAimsUserId(aimsUseId);
		
		mapper.insert(record);
	}
}
