/*
 * MyBatis mapper for WxFans rows, with only the CRUD methods inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxFans;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxFansMapper extends CrudMapper<WxFans> {
}
