/*
 * Mapper for AddNewCustomerRankConfig rows, adding nothing to the generic CRUD methods of
 * CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AddNewCustomerRankConfigMapper extends CrudMapper<AddNewCustomerRankConfig> {
}
