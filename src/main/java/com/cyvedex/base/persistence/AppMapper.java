/*
 * Mapper for app rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.App;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AppMapper extends CrudMapper<App> {
}
