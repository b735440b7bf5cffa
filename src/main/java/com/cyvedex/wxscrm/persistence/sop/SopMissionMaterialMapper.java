/*
 * MyBatis mapper for SopMissionMaterial with no methods beyond those inherited from the generic
 * CrudMapper.
 */
package com.cyvedex.wxscrm.persistence.sop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.sop.SopMissionMaterial;

@MyBatisJpaMapper
public interface SopMissionMaterialMapper extends CrudMapper<SopMissionMaterial> {
	
}
