/*
 * A mapper for CropBusinessCardStorationConfig that declares no methods of its own beyond the
 * inherited CrudMapper ones.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardStorationConfig;

@MyBatisJpaMapper
public interface CropBusinessCardStorationConfigMapper extends CrudMapper<CropBusinessCardStorationConfig> {

}
