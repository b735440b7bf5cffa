package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.DynamicQrcodeMaterial;

/**
 * 活码 - 素材
 *
 */
@MyBatisJpaMapper
public interface DynamicQrcodeMaterialMapper extends CrudMapper<DynamicQrcodeMaterial> {
    
    /**
     * 通过stateId查询
     * @return 实体
     */
    DynamicQrcodeMaterial selectByStateId(String stateId);
}
