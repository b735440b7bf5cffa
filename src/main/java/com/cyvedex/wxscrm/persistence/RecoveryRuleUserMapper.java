/*
 * Maps RecoveryRuleUser rows and adds a lookup by one recovery rule relation id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.RecoveryRuleUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface RecoveryRuleUserMapper extends CrudMapper<RecoveryRuleUser> {

    List<RecoveryRuleUser> selectByRelationId(@Param("relaltionId") String recoveryRuleRelationId);
}
