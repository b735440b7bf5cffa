/*
 * Mapper for WxCropCustomerGroupUserChange rows, adding nothing to the generic CRUD methods of
 * CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupUserChange;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropCustomerGroupUserChangeMapper extends CrudMapper<WxCropCustomerGroupUserChange> {
}
