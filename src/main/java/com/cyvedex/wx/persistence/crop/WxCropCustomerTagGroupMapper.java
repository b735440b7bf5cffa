/*
 * MyBatis mapper for WxCropCustomerTagGroup; it declares no methods and takes all its queries from
 * CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerTagGroup;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropCustomerTagGroupMapper extends CrudMapper<WxCropCustomerTagGroup> {
}
