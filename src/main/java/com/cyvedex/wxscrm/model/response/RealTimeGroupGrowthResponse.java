/*
 * Builds today's group growth figures from a real-time snapshot and yesterday's record. Group
 * counts are copied as they are, and each rate is a truncated integer percentage change against
 * yesterday.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.util.IntegerUtil;
import com.cyvedex.wxscrm.domain.CropGroupGrowth;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RealTimeGroupGrowthResponse {
	
	// 总群数
	private int groupQuantity;
	// 今日新增群数
	private int todayJoin;
	// 今日退群
	private int todayQuit;
	
	// 群数与昨日对比
	private Integer quantityGrowthRate;
	// 今日新增与昨日对比
	private Integer joinGrowthRate;
	// 今日退群与昨日对比
	private Integer quitGrowthRate;
	
	/**
	 * Unlike the customer version, the total comes straight from realTime. realTime must be
	 * non-null, and a null yesterdayGrowth leaves all three rates null.
	 */
	public RealTimeGroupGrowthResponse(CropGroupGrowth realTime, CropGroupGrowth yesterdayGrowth) {
		groupQuantity = realTime.getTotal();
		todayJoin = realTime.getJoin();
		todayQuit = realTime.getQuit();
		if(yesterdayGrowth != null) {
			int increase = realTime.getJoin() - yesterdayGrowth.getJoin();
			if(!IntegerUtil.equals(yesterdayGrowth.getJoin(), 0)) {
				joinGrowthRate = increase * 100 / yesterdayGrowth.getJoin();
			}
			// Example: yesterday 4 groups quit and today 2, so the decrease is -2 and the rate is
			// -2 * 100 / 4 = -50.
			int decrease = realTime.getQuit() - yesterdayGrowth.getQuit();
			if(!IntegerUtil.equals(yesterdayGrowth.getQuit(), 0)) {
				quitGrowthRate = decrease * 100 / yesterdayGrowth.getQuit();
			}
			int total = realTime.getTotal() - yesterdayGrowth.getTotal();
			// The rate is left null when yesterday's total was 0, because no percentage can be
			// formed.
			if(!IntegerUtil.equals(yesterdayGrowth.getTotal(), 0)) {
				quantityGrowthRate = total * 100 / yesterdayGrowth.getTotal();
			}
		}
	}

}
