/*
 * A mapper for CropBusinessCardHide that relies entirely on the inherited CrudMapper operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardHide;

@MyBatisJpaMapper
public interface CropBusinessCardHideMapper extends CrudMapper<CropBusinessCardHide> {
}
