/*
 * MyBatis mapper for GroupInvitationBehaviorTag with inherited CRUD and one batch read by
 * invitation ids.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupInvitationBehaviorTag;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface GroupInvitationBehaviorTagMapper extends CrudMapper<GroupInvitationBehaviorTag> {

    /**
     * The list is bound as groupInvitationIdList, which is the key the statement must use.
     */
    List<GroupInvitationBehaviorTag> selectListTagByGroupInvitationIdList(@Param("groupInvitationIdList") List<String> groupInvitationIdList);
}
