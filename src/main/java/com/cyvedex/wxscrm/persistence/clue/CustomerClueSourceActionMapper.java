/*
 * MyBatis mapper for CustomerClueSourceAction that combines aggregate counts returning Bootmap
 * rows, a history lookup over a list of ids, and a Page query that produces response models.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAction;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMostInterestedMaterialResponse;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerClueSourceActionMapper extends CrudMapper<CustomerClueSourceAction> {
	
	/**
	 * Filters by user and level over a day range passed as String values, unlike countByType,
	 * which takes Date bounds.
	 */
	List<Bootmap> countByLevelAndUser(@Param("userId") String userId, @Param("level") int level, @Param("startDay") String startDay, @Param("endDay") String endDay);
	
	/**
	 * Has the same shape as countByLevelAndUser but is scoped by appId in place of userId.
	 */
	List<Bootmap> countByLevel(@Param("appId") String appId, @Param("level") int level, @Param("startDay") String startDay, @Param("endDay") String endDay);
	
	List<Bootmap> countByType(@Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("type") String type, @Param("appId") String appId);
	
	/**
	 * Takes a whole list of identity ids bound as customerIdentityIdList, and returns entity rows,
	 * not Bootmap.
	 */
	List<CustomerClueSourceAction> selectActionHistoryList(@Param("customerIdentityIdList") List<String> customerIdentityIdList);
	
	List<CustomerClueMostInterestedMaterialResponse> selectCustomerClueMostInterestedMaterialPage(Page page);
	
}
