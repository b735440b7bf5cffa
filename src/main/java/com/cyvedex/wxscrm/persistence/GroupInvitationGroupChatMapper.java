/*
 * MyBatis mapper for GroupInvitationGroupChat with inherited CRUD and a batch read by invitation
 * ids.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface GroupInvitationGroupChatMapper extends CrudMapper<GroupInvitationGroupChat> {

    /**
     * Bound as groupInvitationIdList, the same key the tag mapper uses.
     */
    List<GroupInvitationGroupChat> selectListGroupChatByGroupInvitationIdList(@Param("groupInvitationIdList") List<String> groupInvitationIdList);
}
