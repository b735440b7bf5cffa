/*
 * Stores the users to be reminded for each group invitation. Each method passes straight to its
 * mapper; GroupInvitationService uses deleteByGroupInvitationId to clear these rows before saving
 * them again.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;
import com.cyvedex.wxscrm.persistence.GroupInvitationUserMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupInvitationUserService extends CrudService<GroupInvitationUser> {

    @Autowired
    private GroupInvitationUserMapper mapper;
    
	@Override
	public CrudMapper<GroupInvitationUser> getMapper() {
		return mapper;
	}

	/**
	 * Removes every reminder-user row of one invitation and returns the mapper's delete count.
	 */
	public int deleteByGroupInvitationId(String groupInvitationId) {
		return mapper.delete(JpaCriteria.builder().eq("groupInvitationId", groupInvitationId));
	}

	public List<GroupInvitationUser> statUser(Bootmap param){
		return mapper.statUser(param);
	}

	public List<GroupInvitationUser> page(Page page){
		return mapper.page(page);
	}


    public List<GroupInvitationUser> selectListJoinUserByInvitationIdList(@Param("invitationIdList") List<String> invitationIdList) {
		return mapper.selectListJoinUserByInvitationIdList(invitationIdList);
    }
}
