/*
 * A mapper for CropBusinessCardIntroduction that declares no methods of its own beyond CrudMapper.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroduction;

@MyBatisJpaMapper
public interface CropBusinessCardIntroductionMapper extends CrudMapper<CropBusinessCardIntroduction>{

}
