/*
 * MyBatis mapper for WxCropUserTag; it adds nothing to what CrudMapper declares.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropUserTag;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropUserTagMapper extends CrudMapper<WxCropUserTag> {
}
