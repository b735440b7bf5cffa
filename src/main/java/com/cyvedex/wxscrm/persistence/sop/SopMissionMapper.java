/*
 * MyBatis mapper for SopMission that adds one grouped count query, returning Bootmap rows, to
 * CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence.sop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.sop.SopMission;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface SopMissionMapper extends CrudMapper<SopMission> {
	
	List<Bootmap> countMissionGroupByType(@Param("wxUserId") String wxUserId, @Param("status") String status);
}
