package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.InteractRadar;

/**
 * 互动雷达
 *
 */
@MyBatisJpaMapper
public interface InteractRadarMapper extends CrudMapper<InteractRadar> {
    
}
