/*
 * MyBatis mapper for CustomerClueInvitedByUser that adds one aggregate query over a time window
 * and an app id to CrudMapper's operations.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueInvitedByUser;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerClueInvitedByUserMapper extends CrudMapper<CustomerClueInvitedByUser> {
	/**
	 * Each result row comes back as a Bootmap, and the statement refers to its arguments by the
	 * names startTime, endTime and appId.
	 */
	List<Bootmap> countQuantityGroupByUserId(@Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("appId") String appId);
	
}
