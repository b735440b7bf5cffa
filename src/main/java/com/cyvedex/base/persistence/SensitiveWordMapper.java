/*
 * Mapper for sensitive_word rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.SensitiveWord;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SensitiveWordMapper extends CrudMapper<SensitiveWord> {
}
