/*
 * MyBatis mapper for WxCropDeptChain, with no methods beyond those inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropDeptChain;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropDeptChainMapper extends CrudMapper<WxCropDeptChain> {
}
