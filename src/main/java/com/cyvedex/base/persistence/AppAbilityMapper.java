/*
 * Mapper for app_ability rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AppAbilityMapper extends CrudMapper<AppAbility> {
}
