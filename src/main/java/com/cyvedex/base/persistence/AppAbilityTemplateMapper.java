/*
 * Mapper for app_ability_template rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.AppAbilityTemplate;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AppAbilityTemplateMapper extends CrudMapper<AppAbilityTemplate> {
}
