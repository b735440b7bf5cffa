package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupInvitationCategory;

/**
 * 邀群海报 - 分类表
 *
 */
@MyBatisJpaMapper
public interface GroupInvitationCategoryMapper extends CrudMapper<GroupInvitationCategory> {
    
}
