/*
 * Mapper for config rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Config;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ConfigMapper extends CrudMapper<Config> {
}
