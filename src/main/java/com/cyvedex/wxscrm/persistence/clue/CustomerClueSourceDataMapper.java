/*
 * MyBatis mapper for CustomerClueSourceData that pairs two void statements keyed by id with
 * aggregate queries returning Bootmap rows for a user or an app.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceData;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerClueSourceDataMapper extends CrudMapper<CustomerClueSourceData> {
	
	void visit(@Param("id") String id);
	
	void share(@Param("id") String id);
	
	// 统计某天某人的各数据总和
	List<Bootmap> countTodayActionQuantityByUser(@Param("userId") String userId, @Param("today") Date today);
	
	/**
	 * Takes its day bounds as String values, whereas countTodayActionQuantityByUser takes a single
	 * Date.
	 */
	List<Bootmap> countTotalActionQuantityByUser(@Param("startDay") String startDay, @Param("endDay") String endDay, @Param("userId") String userId);
	
	/**
	 * Counterpart of countTotalActionQuantityByUser scoped to an app, with appId in place of
	 * userId.
	 */
	List<Bootmap> countTotalActionQuantity(@Param("startDay") String startDay, @Param("endDay") String endDay, @Param("appId") String appId);
	
}
