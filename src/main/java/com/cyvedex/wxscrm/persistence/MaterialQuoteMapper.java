/*
 * Declares the MyBatis mapper for MaterialQuote rows, adding nothing beyond CrudMapper's inherited
 * operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialQuote;

@MyBatisJpaMapper
public interface MaterialQuoteMapper extends CrudMapper<MaterialQuote> {

}
