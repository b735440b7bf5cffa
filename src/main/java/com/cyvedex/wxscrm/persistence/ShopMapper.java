/*
 * Declares the MyBatis mapper for Shop rows, with only CrudMapper's operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Shop;

@MyBatisJpaMapper
public interface ShopMapper extends CrudMapper<Shop> {
}
