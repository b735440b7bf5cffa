/*
 * Mapper for WxCropCustomerBelongTag rows, adding nothing to the generic CRUD methods of
 * CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropCustomerBelongTagMapper extends CrudMapper<WxCropCustomerBelongTag> {
}
