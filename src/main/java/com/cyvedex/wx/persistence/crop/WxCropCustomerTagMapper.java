/*
 * MyBatis mapper for WxCropCustomerTag, with no methods beyond those inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropCustomerTagMapper extends CrudMapper<WxCropCustomerTag> {
}
