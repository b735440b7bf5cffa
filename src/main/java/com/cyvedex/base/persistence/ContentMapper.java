/*
 * Mapper for content rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Content;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ContentMapper extends CrudMapper<Content> {
}
