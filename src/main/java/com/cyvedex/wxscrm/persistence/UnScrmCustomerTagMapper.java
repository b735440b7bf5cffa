/*
 * Declares the MyBatis mapper for UnScrmCustomerTag rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.UnScrmCustomerTag;

@MyBatisJpaMapper
public interface UnScrmCustomerTagMapper extends CrudMapper<UnScrmCustomerTag> {
}
