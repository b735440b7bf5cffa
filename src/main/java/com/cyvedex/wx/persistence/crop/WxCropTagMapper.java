/*
 * MyBatis mapper for WxCropTag; it adds nothing to what CrudMapper declares.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropTag;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropTagMapper extends CrudMapper<WxCropTag> {
}
