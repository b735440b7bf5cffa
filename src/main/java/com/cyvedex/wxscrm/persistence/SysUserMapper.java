/*
 * Maps SysUser rows and adds a query returning SysRoleUserResponse results for an app id and role
 * id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.SysUser;
import com.cyvedex.wxscrm.model.response.SysRoleUserResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface SysUserMapper extends CrudMapper<SysUser> {
    List<SysRoleUserResponse> selectRoleUser(@Param("appId") String appId, @Param("roleId") String roleId);
}
