/*
 * A mapper for BehaviorTag that adds lookups by business id, by a list of business ids, by state
 * id, and by group and tag name to the inherited CrudMapper operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.BehaviorTag;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface BehaviorTagMapper extends CrudMapper<BehaviorTag> {
    List<BehaviorTag> selectListByBusinessId(String businessId);

	List<BehaviorTag> selectListByBusinessIdList(List<String> businessIds);

	List<BehaviorTag> selectListByStateId(@Param("stateId") String stateId);

	BehaviorTag selectByNameAndGroupName(@Param("groupName") String groupName
			,@Param("tagName") String tagName
			, @Param("appId") String appId);

	List<BehaviorTag> selectListJoinGroup(String groupId);
}
