/*
 * MyBatis mapper for VodFile rows, with only the CRUD methods inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.VodFile;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface VodFileMapper extends CrudMapper<VodFile> {
}
