/*
 * Counts clue source actions of two kinds, visits and shares, for each level from 1 to maxLevel,
 * and writes them into a statistic object. It can do this for one user from a Redis cache with
 * recompute on a miss, for one user over a day range, or for one app over a day range. All three
 * counters run the same loop, driven by the shared maxLevel and cacheValidSeconds fields. The
 * service also pages a clue's most-interested materials. transferToCustomer copies a clue's
 * unsynchronized actions into follow records for a customer, then marks those actions as
 * synchronized inside one transaction.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.simple.mybatis.util.ReflectionUtil;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAction;
import com.cyvedex.wxscrm.enums.CustomerClueFollowSynchronizeStatus;
import com.cyvedex.wxscrm.enums.CustomerClueSourceActionType;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMostInterestedMaterialResponse;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueSourceActionDataStatistic;
import com.cyvedex.wxscrm.persistence.CustomerFollowRecordMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceActionMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomerClueSourceActionService extends CrudService<CustomerClueSourceAction>{
	
	@Autowired
	private CustomerClueSourceActionMapper mapper;
	
	@Autowired
	private CustomerFollowRecordMapper followRecordMapper;
	
	@Autowired
	private SimpleRedisTemplate redisTemplate;
	
	/**
	 * Highest level the counters loop to (levels 1 to 4). Each level i needs fields named
	 * visitQuantity{i} and shareQuantity{i} on the statistic class, or that level is skipped.
	 */
	private int maxLevel = 4;
	
	/**
	 * Used both as the Redis expiry and to compute nextUpdateTime, so the reported next update
	 * matches when the cached entry lapses (600 seconds).
	 */
	private int cacheValidSeconds = 10 * 60; // 缓存有效时间（秒）

	@Override
	public CrudMapper<CustomerClueSourceAction> getMapper() {
		return mapper;
	}
	
	/**
	 * 优先从缓存获取，如不存在，则重新计算并缓存
	 * @param userId
	 * @return
	 */
	public CustomerClueSourceActionDataStatistic getOrCountStatistic(String userId) {
		// Cache key is the fixed prefix plus userId. On a hit, the stored object is returned
		// unchanged, including the nextUpdateTime set when it was cached.
		CustomerClueSourceActionDataStatistic statistic = redisTemplate.get(
				"customer-clue-source-action-data-statistic-" + userId, 
				CustomerClueSourceActionDataStatistic.class);
		//判断缓存中是否存在
		if(statistic == null) {
			statistic = new CustomerClueSourceActionDataStatistic();
			for(int i = 1; i <= maxLevel; i++) {
				// Passes null for both day bounds, unlike countStatisticByUser, which passes its
				// range.
				List<Bootmap> list = mapper.countByLevelAndUser(userId, i, null, null);
				int visitQuantity = 0;
				int shareQuantity = 0;
				if(Checker.listNotEmpty(list)) {
					for(Bootmap e: list) {
						// If several rows share a type, the later row overwrites the earlier
						// quantity rather than adding to it. Rows of any other type are ignored,
						// and a missing quantity counts as 0.
						if(StringUtil.equals(e.getString("type"), CustomerClueSourceActionType.VISIT.value())) {
							visitQuantity = e.getInteger("quantity", 0);
						}else if(StringUtil.equals(e.getString("type"), CustomerClueSourceActionType.SHARE.value())) {
							shareQuantity = e.getInteger("quantity", 0);
						}
					}
				}
				// 按级别拼接字段名，通过反射赋值
				Class<CustomerClueSourceActionDataStatistic> clazz = CustomerClueSourceActionDataStatistic.class;
				Field visitQuantityField = null;
				Field shareQuantityField = null;
				try {
					// Level 2, for example, looks up visitQuantity2 and shareQuantity2. Both
					// lookups run before either value is set, so if one field is missing, neither
					// is written and the loop moves to the next level.
					visitQuantityField = clazz.getDeclaredField("visitQuantity" + i);
					shareQuantityField = clazz.getDeclaredField("shareQuantity" + i);
					ReflectionUtil.setValue(visitQuantityField, statistic, visitQuantity);
					ReflectionUtil.setValue(shareQuantityField, statistic, shareQuantity);
				} catch (NoSuchFieldException | SecurityException e) {
					continue;
				}
			}
			Date now = new Date();
			// For example, now at 10:00:00 gives a nextUpdateTime of 10:10:00.
			Date nextUpdateTime = DateUtil.addSecondsToDate(now, cacheValidSeconds);
			statistic.setNextUpdateTime(nextUpdateTime);
			// Stored with the same expiry. Once the entry lapses, the next call misses the cache
			// and recomputes.
			redisTemplate.set(
					"customer-clue-source-action-data-statistic-" + userId, 
					statistic, 
					cacheValidSeconds);
		}
		return statistic;
	}
	
	/**
	 * 按员工统计
	 * @param startDay
	 * @param endDay
	 * @param userId
	 * @return
	 */
	public CustomerClueSourceActionDataStatistic countStatisticByUser(
			String startDay, 
			String endDay,
			String userId
			) {
		// Same per-level loop as getOrCountStatistic but limited to the given days, and nothing is
		// cached. nextUpdateTime is still filled in the same way.
		CustomerClueSourceActionDataStatistic statistic = new CustomerClueSourceActionDataStatistic();
		for(int i = 1; i <= maxLevel; i++) {
			List<Bootmap> list = mapper.countByLevelAndUser(userId, i, startDay, endDay);
			int visitQuantity = 0;
			int shareQuantity = 0;
			if(Checker.listNotEmpty(list)) {
				for(Bootmap e: list) {
					if(StringUtil.equals(e.getString("type"), CustomerClueSourceActionType.VISIT.value())) {
						visitQuantity = e.getInteger("quantity", 0);
					}else if(StringUtil.equals(e.getString("type"), CustomerClueSourceActionType.SHARE.value())) {
						shareQuantity = e.getInteger("quantity", 0);
					}
				}
			}
			// 按级别拼接字段名，通过反射赋值
			Class<CustomerClueSourceActionDataStatistic> clazz = CustomerClueSourceActionDataStatistic.class;
			Field visitQuantityField = null;
			Field shareQuantityField = null;
			try {
				visitQuantityField = clazz.getDeclaredField("visitQuantity" + i);
				shareQuantityField = clazz.getDeclaredField("shareQuantity" + i);
				ReflectionUtil.setValue(visitQuantityField, statistic, visitQuantity);
				ReflectionUtil.setValue(shareQuantityField, statistic, shareQuantity);
			} catch (NoSuchFieldException | SecurityException e) {
				continue;
			}
		}
		Date now = new Date();
		Date nextUpdateTime = DateUtil.addSecondsToDate(now, cacheValidSeconds);
		statistic.setNextUpdateTime(nextUpdateTime);
		return statistic;
	}
	
	
	/**
	 * 按应用统计
	 * @param startDay
	 * @param endDay
	 * @param appId
	 * @return
	 */
	public CustomerClueSourceActionDataStatistic countStatistic(
			String startDay, 
			String endDay,
			String appId
			) {
		CustomerClueSourceActionDataStatistic statistic = new CustomerClueSourceActionDataStatistic();
		for(int i = 1; i <= maxLevel; i++) {
			// Counts by appId through countByLevel instead of by user. Otherwise this is the same
			// per-level fill as countStatisticByUser.
			List<Bootmap> list = mapper.countByLevel(appId, i, startDay, endDay);
			int visitQuantity = 0;
			int shareQuantity = 0;
			if(Checker.listNotEmpty(list)) {
				for(Bootmap e: list) {
					if(StringUtil.equals(e.getString("type"), CustomerClueSourceActionType.VISIT.value())) {
						visitQuantity = e.getInteger("quantity", 0);
					}else if(StringUtil.equals(e.getString("type"), CustomerClueSourceActionType.SHARE.value())) {
						shareQuantity = e.getInteger("quantity", 0);
					}
				}
			}
			// 按级别拼接字段名，通过反射赋值
			Class<CustomerClueSourceActionDataStatistic> clazz = CustomerClueSourceActionDataStatistic.class;
			Field visitQuantityField = null;
			Field shareQuantityField = null;
			try {
				visitQuantityField = clazz.getDeclaredField("visitQuantity" + i);
				shareQuantityField = clazz.getDeclaredField("shareQuantity" + i);
				ReflectionUtil.setValue(visitQuantityField, statistic, visitQuantity);
				ReflectionUtil.setValue(shareQuantityField, statistic, shareQuantity);
			} catch (NoSuchFieldException | SecurityException e) {
				continue;
			}
		}
		Date now = new Date();
		Date nextUpdateTime = DateUtil.addSecondsToDate(now, cacheValidSeconds);
		statistic.setNextUpdateTime(nextUpdateTime);
		return statistic;
	}
	
	/**
	 * 获取该客户线索最感兴趣的素材
	 * @param customerClueId
	 * @param page
	 * @return
	 */
	public List<CustomerClueMostInterestedMaterialResponse> selectCustomerClueMostInterestedMaterialPage(
			String customerClueId, 
			Page page) {
		// Adds the clue id to the caller's Page object, which the mapper reads as a query
		// parameter. The caller's page is changed by this call.
		page.put("customerClueId", customerClueId);
		return mapper.selectCustomerClueMostInterestedMaterialPage(page);
	}
	
	@Transactional
	public void transferToCustomer(String customerClueId, String customerId) {
		// Taken once so it serves as the createTime upper bound for both the select and the later
		// update. Actions created after this moment are left unsynchronized.
		Date now = new Date();
		String synchronizeStatus = CustomerClueFollowSynchronizeStatus.NOT_SYNCHRONIZE.value();
		JpaCriteria query = JpaCriteria.builder()
		.eq("customerClueId", customerClueId)
		.eq("synchronizeStatus", synchronizeStatus)
		.le("createTime", now);
		List<CustomerClueSourceAction> notSynchronizeActionList = mapper.selectList(query);
		if(Checker.listNotEmpty(notSynchronizeActionList)) {
			List<CustomerFollowRecord> recordList = new ArrayList<>(notSynchronizeActionList.size());
			for(CustomerClueSourceAction action: notSynchronizeActionList) {
				CustomerFollowRecord r = new CustomerFollowRecord();
				// Copies same-named properties from the action. The id is then replaced with a
				// fresh UUID, and isDeleted and type are fixed, so those copied values are not
				// kept.
				BeanUtils.copyProperties(action, r);
				r.setIsDeleted(false);
				r.setCustomerId(customerId);
				r.setType(0);
				r.setId(SequenceUtil.createUuid());
				recordList.add(r);
			}
			// 批量插入
			followRecordMapper.insertBatch(recordList);
			// 更新为已同步状态
			JpaCriteria update = query.set(
					"synchronizeStatus", 
					CustomerClueFollowSynchronizeStatus.SYNCHRONIZED_TO_CUSTOMER.value());
			mapper.updateSelective(update);
		}
	}

}
