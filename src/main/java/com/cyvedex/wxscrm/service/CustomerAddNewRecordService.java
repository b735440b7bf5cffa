/*
 * Records customers added through activities, and reports rankings and customer lists from those
 * records. createRecord writes one row stamped with today's day string. getRank, getNewCust and
 * getActivityCustInfo pass their filters or page straight to mapper queries. getStartDay turns a
 * ranking period name into the first day to query from, in the same yyyy-MM-dd form used for each
 * record's day.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.domain.CustomerAddNewRecord;
import com.cyvedex.wxscrm.model.response.ActivityCustomerResponse;
import com.cyvedex.wxscrm.model.response.CustomerAddNewRankResponse;
import com.cyvedex.wxscrm.persistence.CustomerAddNewRecordMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerAddNewRecordService extends CrudService<CustomerAddNewRecord> {

	@Autowired
	private CustomerAddNewRecordMapper mapper;
	
	@Override
	public CrudMapper<CustomerAddNewRecord> getMapper() {
		return mapper;
	}

	public void createRecord(String appId, String customerId,
			String externalUserId, String userId, String activityId, Boolean isNew) {
		CustomerAddNewRecord record = new CustomerAddNewRecord();
		record.setId(GuidGenerator.generate());
		
		// The day is today's date in the JVM default time zone, formatted without a time part.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		record.setDay(simpleDateFormat.format(new Date()));
		record.setCustomerId(customerId);
		record.setExternalUserId(externalUserId);
		record.setUserId(userId);
		record.setActivityId(activityId);
		record.setIsNew(isNew);
		record.setAppId(appId);
		
		mapper.insert(record);
	}

	public List<CustomerAddNewRankResponse> getRank(String appId, String userId, String startDay, String endDay){
		return mapper.getRank(appId, userId, startDay, endDay);
	}

	public List<WxCropCustomer> getNewCust(Page page) {
		return mapper.getNewCust(page);
	}

	public List<ActivityCustomerResponse> getActivityCustInfo(Page page) {
		return mapper.getActivityCustInfo(page);
	}

	/**
	 * 获取排名的起始日期
	 * @param type day:当日， week:本周 month:本月 total:累计
	 */
	public String getStartDay(String type){
		// Each branch formats only the date part, so "week" and "month" yield the day that
		// DateUtil's Monday and first-of-month helpers return for now.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();

		if (StringUtil.equals(type, "day")) {
			return formatter.format(now);
		}

		if (StringUtil.equals(type, "week")) {
			Date monday = DateUtil.getMonday0oClockInDate(now);
			return formatter.format(monday);
		}

		if (StringUtil.equals(type, "month")) {
			Date firstDayInMonth = DateUtil.getFirst0oClockInMonth(now);
			return formatter.format(firstDayInMonth);
		}

		if (StringUtil.equals(type, "total")) {
			// "total" returns a fixed earliest day rather than one derived from now.
			return "2020-12-01";
		}

		// Any other type, including null, returns null.
		return null;
	}

}
