/*
 * Extends the CrudMapper operations for CropMomentsUser with a list read by appId and an integer
 * lookup that checks a wxUserId against a roleId within one appId.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropMomentsUser;
import com.cyvedex.wxscrm.model.response.CropMomentsUserResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CropMomentsUserMapper extends CrudMapper<CropMomentsUser> {
	
	List<CropMomentsUserResponse> selectListByAppId(@Param("appId") String appId);
	
	/**
	 * The return type is primitive int, so if the statement yields no row, MyBatis throws instead
	 * of returning null.
	 */
	int userIdInAdminList(@Param("roleId") String roleId, @Param("appId") String appId, @Param("wxUserId") String wxUserId);
}
