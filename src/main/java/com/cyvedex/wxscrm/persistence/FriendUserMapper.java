/*
 * MyBatis mapper for FriendUser with inherited CRUD, a batch lookup by friend ids and a paged
 * read.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.FriendUser;
import com.cyvedex.wxscrm.model.response.FriendUserResponse;

import java.util.List;

@MyBatisJpaMapper
public interface FriendUserMapper extends CrudMapper<FriendUser> {
    
    /**
     * Returns FriendUser entities, whereas pageUser returns FriendUserResponse rows.
     */
    List<FriendUser> selectUserListByFriendIds(List<String> friendIds);

    List<FriendUserResponse> pageUser(Page page);
}
