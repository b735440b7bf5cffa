/*
 * MyBatis mapper for WxCropUserExternalAttrTemplate; it declares no methods of its own and relies
 * entirely on CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropUserExternalAttrTemplateMapper extends CrudMapper<WxCropUserExternalAttrTemplate> {
}
