/*
 * Declares the MyBatis mapper for Program rows, with only CrudMapper's operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Program;

@MyBatisJpaMapper
public interface ProgramMapper extends CrudMapper<Program> {
}
