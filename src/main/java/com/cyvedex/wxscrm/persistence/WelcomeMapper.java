/*
 * Maps Welcome rows and adds list and delete queries by department id plus a single-row lookup by
 * user id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Welcome;

import java.util.List;

@MyBatisJpaMapper
public interface WelcomeMapper extends CrudMapper<Welcome> {
    List<Welcome> selectListByDeptId(String deptId);

    Integer deleteByDeptId(String id);

    /**
     * MyBatis fails if this statement yields more than one row.
     */
    Welcome selectLastByUserId(String userId);
}
