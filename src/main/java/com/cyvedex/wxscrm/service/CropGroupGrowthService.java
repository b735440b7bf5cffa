/*
 * Computes and stores a per-day growth snapshot of customer group chats for one app. countByDay
 * builds the row from three counts: the total number of group chats created before the end of the
 * day, plus member joins and exits during that day. The joins and exits are counted only when the
 * current user has no store id. countAndSaveByDay removes any stored snapshot for the same app and
 * day and inserts the fresh one, so recomputing a day replaces it. selectByDay and selectListByDay
 * read stored snapshots back.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupChatMapper;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupUserChangeService;
import com.cyvedex.wxscrm.domain.CropGroupGrowth;
import com.cyvedex.wxscrm.persistence.CropGroupGrowthMapper;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropGroupGrowthService extends CrudService<CropGroupGrowth> {

	@Autowired
	private CropGroupGrowthMapper mapper;
	@Autowired
	private WxCropCustomerGroupUserChangeService groupUserChangeService;
	@Autowired
	private WxCropCustomerGroupChatMapper groupChatMapper;
	@Autowired
	protected AuthenticationUser authUser;
	
	@Override
	public CrudMapper<CropGroupGrowth> getMapper() {
		return mapper;
	}

	/**
	 * Deletes by app and day before inserting, so this method leaves one row per app and day, and
	 * calling it again for the same day overwrites the earlier counts.
	 */
	public void countAndSaveByDay(String day, String appId) {
		CropGroupGrowth e = countByDay(day, appId);
		mapper.delete(JpaCriteria
				.builder()
				.eq("appId", appId)
				.eq("day", day)
				);
		mapper.insert(e);
	}
	
	public CropGroupGrowth countByDay(String day, String appId) {
		
        // The day string is parsed, then widened to the half-open window from its midnight up to
        // the next midnight, which all counts below use.
        Date time = DateUtil.checkYYYYMMDD(day, "日期");
        Date zeroClock = DateUtil.get0oClock(time);
		Date tomorrowZeroClock = DateUtil.addDaysToDate(zeroClock, 1);

        // Only an upper bound is set, so the total is cumulative: every chat of the app created
        // before the next midnight, not just that day's new chats.
        int groupQuantity = groupChatMapper.selectCount(JpaCriteria.builder().eq("appId", appId).lt("createTime", tomorrowZeroClock));
		int joinQuantity = 0;
		int quitQuantity = 0;
		
		// Join and quit stay 0 when the signed-in user has a non-blank store id; only a blank or
		// null store id runs the two queries below.
		String storeId = authUser.getStoreId();
		if (!StringUtils.isNotBlank(storeId)) {
			// Counts distinct (chat_id, wx_user_id) pairs with action "in" and userType 2 inside
			// the day window; a user who joins the same chat twice that day adds 1, while joining
			// two different chats adds 2.
			joinQuantity = groupUserChangeService.select(JpaCriteria
					.builder()
					.select("COUNT(DISTINCT chat_id,wx_user_id)")
					.eq("appId", appId)
					.eq("action", "in")
					.eq("userType", 2)
					.ge("createTime", zeroClock)
					.lt("createTime", tomorrowZeroClock)
					, Integer.class);
			quitQuantity = groupUserChangeService.select(JpaCriteria
					.builder()
					.select("COUNT(DISTINCT chat_id,wx_user_id)")
					.eq("appId", appId)
					.eq("action", "out")
					.eq("userType", 2)
					.ge("createTime", zeroClock)
					.lt("createTime", tomorrowZeroClock)
					, Integer.class);
		}
		
		CropGroupGrowth e = new CropGroupGrowth();
		e.setAppId(appId);
		e.setDay(day);
		// A new UUID is set on each call, so a saved snapshot gets a fresh id rather than keeping
		// the id of the row it replaces.
		e.setId(SequenceUtil.createUuid());
		e.setJoin(joinQuantity);
		e.setQuit(quitQuantity);
		e.setTotal(groupQuantity);
		
		return e;
	}
	
	public CropGroupGrowth selectByDay(String day, String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.eq("day", day);
		return mapper.select(criteria);
	}
	
	/**
	 * Both day bounds are inclusive, and the rows come back in ascending day order.
	 */
	public List<CropGroupGrowth> selectListByDay(String startDay, String endDay, String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.ge("day", startDay);
		criteria.le("day", endDay);
		criteria.orderBy("day ASC");
		return mapper.selectList(criteria);
	}
}
