/*
 * Service over FriendUserMapper for the staff links of friend batches, adding a lookup by batch
 * ids and a paged listing to the operations inherited from BaseService.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.FriendUser;
import com.cyvedex.wxscrm.model.response.FriendUserResponse;
import com.cyvedex.wxscrm.persistence.FriendUserMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FriendUserService extends BaseService<FriendUser>{

	@Autowired
	private FriendUserMapper mapper;

	@Override
	public CrudMapper<FriendUser> getMapper(){
		return mapper;
	}
	
	/**
	 * Passes the list of friend ids to the mapper unchanged.
	 */
	public List<FriendUser> selectUserListByFriendIds(List<String> list) {
		return mapper.selectUserListByFriendIds(list);
	}
	
	/**
	 * Filters and paging come from the Page map the caller fills.
	 */
	public List<FriendUserResponse> pageUser(Page page){
		return mapper.pageUser(page);
	}
}
