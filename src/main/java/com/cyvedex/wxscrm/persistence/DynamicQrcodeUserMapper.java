/*
 * MyBatis mapper for DynamicQrcodeUser with three batch lookups. Each takes a list of dynamic QR
 * code ids and returns DynamicQrcodeUser rows.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUser;

import java.util.List;

/**
 * 活码 - 员工
 *
 */
@MyBatisJpaMapper
public interface DynamicQrcodeUserMapper extends CrudMapper<DynamicQrcodeUser> {

    List<DynamicQrcodeUser> selectJoinListByDynamicQrcodeIds(List<String> dynamicQrcodeIds);

    /**
     * 根据dynamicQrcodeIds，查询分配部门集合的部门id集合
     *
     * @param dynamicQrcodeIds 活码id集合
     * @return 结果集
     */
    List<DynamicQrcodeUser> selectJoinListDeptByDynamicQrcodeIds(List<String> dynamicQrcodeIds);

    /**
     * 根据dynamicQrcodeIds查询分配群聊id集合
     * @param dynamicQrcodeIds 活码id集合
     * @return 结果集
     */
    List<DynamicQrcodeUser> selectJoinListGroupChatByDynamicQrcodeIds(List<String> dynamicQrcodeIds);
}
