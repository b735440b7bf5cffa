/*
 * Builds today's customer growth figures from a real-time snapshot and yesterday's record. Each
 * rate compares today with yesterday as an integer percentage, and stays null when no comparison
 * is possible.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.util.IntegerUtil;
import com.cyvedex.wx.domain.crop.WxCustomerGrowth;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RealTimeCustomerGrowthResponse {
	
	// 客户数量
	private int customerQuantity;
	// 今日新增
	private int todayAdd;
	// 今日删除
	private int todayDeleted;
	// 今日净增长
	private int todayNetGrowth;
	
	// 客户数与昨日对比
	private Integer quantityGrowthRate;
	// 今日新增与昨日对比
	private Integer addGrowthRate;
	// 今日删除与昨日对比
	private Integer deletedGrowthRate;
	// 今日净增长与昨日对比
	private Integer netGrowthRate;
	
	/**
	 * realTime must not be null because it is dereferenced right away, while yesterdayGrowth may
	 * be null.
	 */
	public RealTimeCustomerGrowthResponse(WxCustomerGrowth realTime, WxCustomerGrowth yesterdayGrowth) {
		// A missing yesterday record counts as a total of 0, so the customer count becomes just
		// today's net change.
		int yesterday = yesterdayGrowth == null ? 0 : yesterdayGrowth.getTotal();

		// Example: yesterday's total is 200, 15 customers were added and 5 deleted today, so the
		// count is 210.
		customerQuantity = yesterday + realTime.getAdd() - realTime.getDeleted();
		todayAdd = realTime.getAdd();
		todayDeleted = realTime.getDeleted();
		todayNetGrowth = todayAdd - todayDeleted;
		
		// Each rate is computed only when yesterday's base is non-zero, which avoids division by
		// zero. Integer division truncates, so 7 more over a base of 3 gives 233.
		if(yesterdayGrowth != null) {
			if(!IntegerUtil.equals(yesterdayGrowth.getTotal(), 0)) {
				// This rate puts today's net growth over yesterday's total. A net of 10 on a total
				// of 200 gives 5.
				quantityGrowthRate = todayNetGrowth * 100 / yesterdayGrowth.getTotal();
			}
			int addGrowth = realTime.getAdd() - yesterdayGrowth.getAdd();
			if(!IntegerUtil.equals(yesterdayGrowth.getAdd(), 0)) {
				addGrowthRate = addGrowth * 100 / yesterdayGrowth.getAdd();
			}
			int deletedGrowth = realTime.getDeleted() - yesterdayGrowth.getDeleted();
			if(!IntegerUtil.equals(yesterdayGrowth.getDeleted(), 0)) {
				deletedGrowthRate = deletedGrowth * 100 / yesterdayGrowth.getDeleted();
			}
			if(!IntegerUtil.equals(yesterdayGrowth.getNetGrowth(), 0)) {
				int netGrowth = todayNetGrowth - yesterdayGrowth.getNetGrowth();
				// Dividing by the absolute value keeps the sign: yesterday -2, today 2 gives
				// (2 - (-2)) * 100 / 2 = 200.
				netGrowthRate = netGrowth * 100 / Math.abs(yesterdayGrowth.getNetGrowth());
			}
		}
	}
	
}
