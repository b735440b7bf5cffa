/*
 * MyBatis mapper for WxCropTemporaryMedia, with no methods beyond those inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropTemporaryMedia;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropTemporaryMediaMapper extends CrudMapper<WxCropTemporaryMedia> {
}
