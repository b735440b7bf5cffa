/*
 * A mapper for CropBusinessCardUser that adds a lookup by app id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardUser;
import com.cyvedex.wxscrm.model.response.CropBusinessCardUserResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CropBusinessCardUserMapper extends CrudMapper<CropBusinessCardUser> {
    /**
     * This returns CropBusinessCardUserResponse rows rather than CropBusinessCardUser entities, so
     * the mapped statement must produce columns matching that response type.
     */
    List<CropBusinessCardUserResponse> selectListByAppId(@Param("appId") String appId);
}
