/*
 * MyBatis mapper for WxCropUserExternalAttr; it declares no methods and takes all its queries from
 * CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropUserExternalAttrMapper extends CrudMapper<WxCropUserExternalAttr> {
}
