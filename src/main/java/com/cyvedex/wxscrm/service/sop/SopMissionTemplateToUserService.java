/*
 * Keeps the list of users attached to an SOP mission template, together with their priority order,
 * and reads that list back as response objects through the mapper. refreshTemplateMaterial
 * replaces the whole set in two steps: it deletes every row for the template, then batch-inserts
 * one row per requested user.
 */
package com.cyvedex.wxscrm.service.sop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplateToUser;
import com.cyvedex.wxscrm.model.request.sop.SopMissionTemplateUserRequest;
import com.cyvedex.wxscrm.model.response.sop.SopMissionTemplateUserResponse;
import com.cyvedex.wxscrm.persistence.sop.SopMissionTemplateToUserMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SopMissionTemplateToUserService extends CrudService<SopMissionTemplateToUser>{

	@Autowired
	private SopMissionTemplateToUserMapper mapper;

	@Override
	public CrudMapper<SopMissionTemplateToUser> getMapper() {
		return mapper;
	}

	public List<SopMissionTemplateUserResponse> selectListBySopMissionTemplateId(String sopMissionTemplateId){
		return mapper.selectListBySopMissionTemplateId(sopMissionTemplateId);
	}

	public void refreshTemplateMaterial(String sopMissionTemplateId, String appId, List<SopMissionTemplateUserRequest> users) {
		// All existing rows for the template are removed first, so the insert below fully replaces
		// the set rather than adding to it. users must be non-null, because users.size() is read
		// after this delete.
		mapper.delete(JpaCriteria.builder().eq("sopMissionTemplateId", sopMissionTemplateId));

		List<SopMissionTemplateToUser> userList = new ArrayList<SopMissionTemplateToUser>(users.size());
		// sortNumber counts down from the list size, so earlier requests get larger numbers. For
		// example, three users get 3, 2 and 1 in request order.
		int sortNumber = users.size();
		for(SopMissionTemplateUserRequest user: users){
			String wxUserId = user.getWxUserId();

			SopMissionTemplateToUser toUser = new SopMissionTemplateToUser();
			toUser.setAppId(appId);
			toUser.setSopMissionTemplateId(sopMissionTemplateId);
			toUser.setWxUserId(wxUserId);
			toUser.setSortNumber(sortNumber--); // 越靠前面的越优先，先给越大（大的在前面）
			userList.add(toUser);
		}

		mapper.insertBatch(userList);
	}
	
	
	

}
