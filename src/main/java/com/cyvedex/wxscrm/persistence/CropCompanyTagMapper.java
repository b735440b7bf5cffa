/*
 * A mapper for CropCompanyTag that declares no methods beyond the inherited CrudMapper ones.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropCompanyTag;

@MyBatisJpaMapper
public interface CropCompanyTagMapper extends CrudMapper<CropCompanyTag> {

}
