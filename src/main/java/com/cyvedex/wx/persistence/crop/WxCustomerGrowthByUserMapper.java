/*
 * MyBatis mapper for WxCustomerGrowthByUser; it declares no methods and takes all its queries from
 * CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCustomerGrowthByUser;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCustomerGrowthByUserMapper extends CrudMapper<WxCustomerGrowthByUser> {
}
