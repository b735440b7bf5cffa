package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.DynamicQrcodeTag;

import java.util.List;

/**
 * 活码使用的标签
 *
 */
@MyBatisJpaMapper
public interface DynamicQrcodeTagMapper extends CrudMapper<DynamicQrcodeTag> {

    /**
     * 根据dynamicQrcodeId集合查询标签
     * @param dynamicQrcodeIds 活码id集合
     * @return 结果集
     */
    List<DynamicQrcodeTag> selectJoinListByDynamicQrcodeIds(List<String> dynamicQrcodeIds);
}
