/*
 * Maps OrderContent rows through CrudMapper without adding further queries.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.OrderContent;

@MyBatisJpaMapper
public interface ScrmOrderContentMapper extends CrudMapper<OrderContent> {

}
