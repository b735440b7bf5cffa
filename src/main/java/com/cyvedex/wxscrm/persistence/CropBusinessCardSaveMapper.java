/*
 * A mapper for CropBusinessCardSave that declares no methods beyond the inherited CrudMapper ones.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardSave;

@MyBatisJpaMapper
public interface CropBusinessCardSaveMapper extends CrudMapper<CropBusinessCardSave> {
}
