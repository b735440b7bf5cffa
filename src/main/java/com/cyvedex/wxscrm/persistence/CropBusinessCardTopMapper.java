/*
 * A mapper for CropBusinessCardTop that declares no methods beyond the inherited CrudMapper ones.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardTop;

@MyBatisJpaMapper
public interface CropBusinessCardTopMapper extends CrudMapper<CropBusinessCardTop> {
}
