/*
 * Queries and deletes the user links of welcome messages, where each link ties a user id to a
 * welcome id; plain storage comes from BaseService. WelcomeService calls deleteByWelcomeId to
 * clear a welcome's links before it inserts the new set on save.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.WelcomeUser;
import com.cyvedex.wxscrm.persistence.WelcomeUserMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WelcomeUserService extends BaseService<WelcomeUser>{

	@Autowired
	private WelcomeUserMapper mapper;
	
	@Override
	public CrudMapper<WelcomeUser> getMapper() {
		return mapper;
	}

	public int deleteByWelcomeId(String welcomeId) {
		return mapper.delete(JpaCriteria.builder().eq("welcomeId", welcomeId));
	}

	/**
	 * The parameters come welcome id first and user id second, the reverse of the order in the
	 * method name.
	 */
	public WelcomeUser selectByUserIdAndWelcomeId(String welcomeId, String userId) {
		return mapper.select(JpaCriteria.builder().eq("userId", userId).eq("welcomeId", welcomeId));
	}

	public List<WelcomeUser> selectListByWelcomeId(String welcomeId){
		return mapper.selectList(JpaCriteria.builder().eq("welcomeId", welcomeId));
	}

	/**
	 * welcomeIdList must not be null, since toArray is called on it directly.
	 */
	public List<WelcomeUser> selectListByWelcomeIds(List<String> welcomeIdList){
		return mapper.selectList(JpaCriteria.builder().in("welcomeId", welcomeIdList.toArray()));
	}

    public List<WelcomeUser> selectJoinListByWelcomeIds(List<String> welcomeIdList) {
		return mapper.selectJoinListByWelcomeIds(welcomeIdList);
    }

	public List<WelcomeUser> selectJoinListDeptByWelcomeIds(List<String> dynamicQrcodeIdList) {
		return mapper.selectJoinListDeptByWelcomeIds(dynamicQrcodeIdList);
	}
}
