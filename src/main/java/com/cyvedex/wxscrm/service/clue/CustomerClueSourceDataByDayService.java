/*
 * Keeps per-user daily clue statistics. selectListByUser reads a user's stored rows over a day
 * range and fills gaps: a missing today comes live from countToday, and missing past days get zero
 * rows that are also persisted. countByDay recomputes one day for every user of an app from four
 * aggregate queries: new clues, customers transferred, visits and shares. It merges them by user
 * id, replaces those users' rows for that day and returns the new rows.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceData;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceDataByDay;
import com.cyvedex.wxscrm.enums.CustomerClueSourceActionType;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueInvitedByUserMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceActionMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceDataByDayMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueTransferToCustomerMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueSourceDataByDayService extends CrudService<CustomerClueSourceDataByDay> {
	
	@Autowired
	private CustomerClueSourceDataByDayMapper mapper;
	
	@Autowired
	private CustomerClueTransferToCustomerMapper transferMapper;
	
	@Autowired
	private CustomerClueInvitedByUserMapper inviteMapper;
	
	@Autowired
	private CustomerClueSourceActionMapper sourceActionMapper;
	
	@Autowired
	private CustomerClueSourceDataService customerClueSourceDataService;

	@Override
	public CrudMapper<CustomerClueSourceDataByDay> getMapper() {
		return mapper;
	}
	
	public List<CustomerClueSourceDataByDay> selectListByUser(String userId, String startDay, final String endDay){
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("userId", userId);
		criteria.ge("day", startDay);
		criteria.le("day", endDay);
		criteria.orderBy("day");
		List<CustomerClueSourceDataByDay> list = mapper.selectList(criteria);
		// 判断是否每天都有数据
		List<CustomerClueSourceDataByDay> missingList = new ArrayList<>();
		List<String> dayList = DateUtil.getDaysFromRange(startDay, endDay);
		Map<String, CustomerClueSourceDataByDay> mapByDay = Collects.of(list).toMap(CustomerClueSourceDataByDay::getDay);
		for(String day: dayList) {
			if(!mapByDay.containsKey(day)) {
				if(DateUtil.isToday(day)) {
					// 当天数据还不完整，直接取实时数据
					CustomerClueSourceData todayData = customerClueSourceDataService.countToday(userId);
					CustomerClueSourceDataByDay e = new CustomerClueSourceDataByDay();
					e.setCustomerClueQuantity(todayData.getCustomerClueQuantity());
					e.setCustomerQuantity(todayData.getCustomerQuantity());
		            e.setDay(day);
		            e.setId(SequenceUtil.createUuid());
		            e.setShareQuantity(todayData.getShareQuantity());
		            e.setUserId(userId);
		            e.setVisitQuantity(todayData.getVisitQuantity());
		            list.add(e);
				}else {
					// A zero row for a past day is both returned and queued for insertion, so the
					// next call for this range finds it stored.
					CustomerClueSourceDataByDay e = new CustomerClueSourceDataByDay();
					e.setCustomerClueQuantity(0);
					e.setCustomerQuantity(0);
		            e.setDay(day);
		            e.setId(SequenceUtil.createUuid());
		            e.setShareQuantity(0);
		            e.setUserId(userId);
		            e.setVisitQuantity(0);
		            list.add(e);
		            // 向数据库插入零值
		            missingList.add(e);
				}
			}
		}
		if(Checker.listNotEmpty(missingList)) {
			mapper.insertBatch(missingList);
		}
		// 按照日期升序排序
		Collections.sort(list, new Comparator<CustomerClueSourceDataByDay>() {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            public int compare(CustomerClueSourceDataByDay o1, CustomerClueSourceDataByDay o2) {
            	String day1 = o1.getDay();
            	String day2 = o2.getDay();
                try {
					int diff = Long.compare(formatter.parse(day1).getTime(), formatter.parse(day2).getTime());
					return diff;
				} catch (ParseException e) {
					return 0;
				}
            }
        });
		return list;
	}
	
	/**
	 * 清空后重新计算并写入
	 * 按天计算，一次性计算所有员工的该天数据
	 * @param day
	 * @param appId
	 * @return
	 */
	public List<CustomerClueSourceDataByDay> countByDay(String day, String appId) {
		// endTime is the start plus one day. This time range is used by the invite and action
		// queries, while the transfer query receives the day string itself.
		Date startTime = DateUtil.checkYYYYMMDD(day, "日期");
		Date endTime = DateUtil.addDaysToDate(startTime,1);
		// 存储所有userId
		Set<String> userIdSet = new HashSet<>();
		
		// 1.统计该日期新增客户线索数量
		List<Bootmap> clueQuantityList = inviteMapper.countQuantityGroupByUserId(startTime, endTime, appId);
		Map<String, Integer> clueQuantityMap = new HashMap<>();
		if(Checker.listNotEmpty(clueQuantityList)) {
			for(Bootmap e: clueQuantityList) {
				// Clue and transfer rows carry the user under userId, while the action rows below
				// use createByUserId. A repeated user id in one result overwrites the earlier
				// quantity.
				String userId = e.getString("userId");
				int quantity = e.getInteger("quantity", 0);
				clueQuantityMap.put(userId, quantity);
				userIdSet.add(userId);
			}
		}
		
		// 2.统计该日期转化客户的客户数量
		List<Bootmap> customerQuantityList = transferMapper.countQuantityGroupByUserId(day, appId);
		Map<String, Integer> customerQuantityMap = new HashMap<>();
		if(Checker.listNotEmpty(customerQuantityList)) {
			for(Bootmap e: customerQuantityList) {
				String userId = e.getString("userId");
				int quantity = e.getInteger("quantity", 0);
				customerQuantityMap.put(userId, quantity);
				userIdSet.add(userId);
			}
		}
		
		// 统计该日期访问数
		String visit = CustomerClueSourceActionType.VISIT.value();
		List<Bootmap> visitQuantityList = sourceActionMapper.countByType(startTime, endTime, visit, appId);
		Map<String, Integer> visitQuantityMap = new HashMap<>();
		if(Checker.listNotEmpty(visitQuantityList)) {
			for(Bootmap e: visitQuantityList) {
				String userId = e.getString("createByUserId");
				int quantity = e.getInteger("quantity", 0);
				visitQuantityMap.put(userId, quantity);
				userIdSet.add(userId);
			}
		}
		
		// 统计该日期分享数
		String share = CustomerClueSourceActionType.SHARE.value();
		List<Bootmap> shareQuantityList = sourceActionMapper.countByType(startTime, endTime, share, appId);
		Map<String, Integer> shareQuantityMap = new HashMap<>();
		if(Checker.listNotEmpty(shareQuantityList)) {
			for(Bootmap e: shareQuantityList) {
				String userId = e.getString("createByUserId");
				int quantity = e.getInteger("quantity", 0);
				shareQuantityMap.put(userId, quantity);
				userIdSet.add(userId);
			}
		}
		
		// Example: a user found only in the visit results with 3 visits gets clue 0, customer 0,
		// visit 3 and share 0.
		if(userIdSet.size() > 0) {
			// 进行组装
			List<CustomerClueSourceDataByDay> list = new ArrayList<>(userIdSet.size());
			for(String userId: userIdSet) {
				CustomerClueSourceDataByDay e = new CustomerClueSourceDataByDay();
				e.setCustomerClueQuantity(clueQuantityMap.getOrDefault(userId, 0));
				e.setCustomerQuantity(customerQuantityMap.getOrDefault(userId, 0));
				e.setDay(day);
				e.setId(SequenceUtil.createUuid());
				e.setShareQuantity(shareQuantityMap.getOrDefault(userId, 0));
				e.setUserId(userId);
				e.setVisitQuantity(visitQuantityMap.getOrDefault(userId, 0));
				list.add(e);
			}
			// Each counted user's stored row for the day is removed before inserting, so a rerun
			// replaces those rows instead of duplicating them.
			mapper.delete(JpaCriteria.builder().eq("day", day).in("userId", userIdSet.toArray()));
			mapper.insertBatch(list);
			return list;
		}
		// Returns null, not an empty list, when no user had any activity. In that case nothing is
		// deleted or inserted.
		return null;
	}

}
