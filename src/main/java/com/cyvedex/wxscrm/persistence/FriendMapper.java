package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Friend;

/**
 * 微信客户管理
 *
 */
@MyBatisJpaMapper
public interface FriendMapper extends CrudMapper<Friend> {
}
