/*
 * MyBatis mapper for WxCropDept; it adds nothing to what CrudMapper declares.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropDeptMapper extends CrudMapper<WxCropDept> {
}
