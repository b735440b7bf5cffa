/*
 * Returns one daily data row per day for an app over a day range, filling any day that has no
 * stored row. A missing past day gets a zero row that is also inserted, so later calls find it
 * stored. A missing today is computed live from CustomerClueSourceDataService.countTotal and is
 * not stored. The combined list is sorted ascending by day before it is returned.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAppDataByDay;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceData;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceAppDataByDayMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueSourceAppDataByDayService extends CrudService<CustomerClueSourceAppDataByDay> {
	
	@Autowired
	private CustomerClueSourceAppDataByDayMapper mapper;
	
	@Autowired
	private CustomerClueSourceDataService customerClueSourceDataService;

	@Override
	public CrudMapper<CustomerClueSourceAppDataByDay> getMapper() {
		return mapper;
	}
	
	public List<CustomerClueSourceAppDataByDay> selectList(String appId, String startDay, final String endDay){
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.ge("day", startDay);
		criteria.le("day", endDay);
		criteria.orderBy("day");
		// Stored rows come back ordered by day, but filled rows are appended after them, so the
		// final sort below is still needed.
		List<CustomerClueSourceAppDataByDay> list = mapper.selectList(criteria);
		// 判断是否每天都有数据
		List<CustomerClueSourceAppDataByDay> missingList = new ArrayList<>();
		List<String> dayList = DateUtil.getDaysFromRange(startDay, endDay);
		Map<String, CustomerClueSourceAppDataByDay> mapByDay = Collects.of(list).toMap(CustomerClueSourceAppDataByDay::getDay);
		for(String day: dayList) {
			if(!mapByDay.containsKey(day)) {
				// Today's row is never added to missingList. It is recalculated on every call
				// while the day is still in progress, instead of freezing a partial count.
				if(DateUtil.isToday(day)) {
					// 当天数据还不完整，直接取实时数据
					String tomorrow = DateUtil.getTomorrowFromDay(day);
					CustomerClueSourceData todayData = customerClueSourceDataService.countTotal(day, tomorrow, appId);
					CustomerClueSourceAppDataByDay e = new CustomerClueSourceAppDataByDay();
					e.setCustomerClueQuantity(todayData.getCustomerClueQuantity());
					e.setCustomerQuantity(todayData.getCustomerQuantity());
		            e.setDay(day);
		            e.setId(SequenceUtil.createUuid());
		            e.setShareQuantity(todayData.getShareQuantity());
		            e.setAppId(appId);
		            e.setVisitQuantity(todayData.getVisitQuantity());
		            list.add(e);
				}else {
					CustomerClueSourceAppDataByDay e = new CustomerClueSourceAppDataByDay();
					e.setCustomerClueQuantity(0);
					e.setCustomerQuantity(0);
		            e.setDay(day);
		            e.setId(SequenceUtil.createUuid());
		            e.setShareQuantity(0);
		            e.setAppId(appId);
		            e.setVisitQuantity(0);
		            list.add(e);
		            // 向数据库插入零值
		            missingList.add(e);
				}
			}
		}
		// A batch insert only happens when at least one past day was missing.
		if(Checker.listNotEmpty(missingList)) {
			mapper.insertBatch(missingList);
		}
		// 按照日期升序排序
		Collections.sort(list, new Comparator<CustomerClueSourceAppDataByDay>() {
			// The comparator parses days as yyyy-MM-dd. A day that fails to parse compares as
			// equal (0) rather than throwing, so its position is left to the sort.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            public int compare(CustomerClueSourceAppDataByDay o1, CustomerClueSourceAppDataByDay o2) {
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

}
