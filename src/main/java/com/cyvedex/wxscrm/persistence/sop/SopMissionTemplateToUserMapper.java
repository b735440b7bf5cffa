/*
 * MyBatis mapper for SopMissionTemplateToUser that adds one lookup returning
 * SopMissionTemplateUserResponse models rather than the stored entity.
 */
package com.cyvedex.wxscrm.persistence.sop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplateToUser;
import com.cyvedex.wxscrm.model.response.sop.SopMissionTemplateUserResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface  SopMissionTemplateToUserMapper extends CrudMapper<SopMissionTemplateToUser> {
	
	/**
	 * Selects by the template id alone, bound as sopMissionTemplateId, and returns a list because
	 * several rows can share one template.
	 */
	List<SopMissionTemplateUserResponse> selectListBySopMissionTemplateId(@Param("sopMissionTemplateId") String sopMissionTemplateId); 
}
