/*
 * MyBatis mapper for GroupInvitationUser with inherited CRUD, a paged read, a statistics read and
 * a batch join by invitation ids.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 邀群海报 - 发送成员
 *
 */
@MyBatisJpaMapper
public interface GroupInvitationUserMapper extends CrudMapper<GroupInvitationUser> {

    List<GroupInvitationUser> page(Page page);

    /**
     * Takes an untyped Bootmap of parameters, so callers must put into it the keys the statement
     * reads.
     */
    List<GroupInvitationUser> statUser(Bootmap params);

    List<GroupInvitationUser> selectListJoinUserByInvitationIdList(@Param("invitationIdList") List<String> invitationIdList);
}
