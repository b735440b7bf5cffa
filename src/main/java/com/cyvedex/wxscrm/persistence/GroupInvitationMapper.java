/*
 * MyBatis mapper for GroupInvitation that adds nothing to the inherited CrudMapper operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupInvitation;

@MyBatisJpaMapper
public interface GroupInvitationMapper extends CrudMapper<GroupInvitation> {
    
}
