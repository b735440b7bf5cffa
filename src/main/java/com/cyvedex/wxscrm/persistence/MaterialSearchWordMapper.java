/*
 * Declares the MyBatis mapper for MaterialSearchWord rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;

@MyBatisJpaMapper
public interface MaterialSearchWordMapper extends CrudMapper<MaterialSearchWord> {

}
