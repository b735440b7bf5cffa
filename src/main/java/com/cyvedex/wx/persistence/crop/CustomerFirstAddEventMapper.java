/*
 * Mapper for CustomerFirstAddEvent rows, with only the CRUD methods inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.CustomerFirstAddEvent;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CustomerFirstAddEventMapper extends CrudMapper<CustomerFirstAddEvent> {
}
