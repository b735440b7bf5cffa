/*
 * Links a WeChat user id to a system account through one mapping row per user id, and resolves
 * that row back to a usable account. insertH5Account creates the row, or rebinds it when its
 * current account is deleted, frozen or missing. getAccount returns the bound account only while
 * it is neither deleted nor frozen, and removes the mapping otherwise.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.service.SysAccountService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.SysH5Account;
import com.cyvedex.wxscrm.persistence.SysH5AccountMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysH5AccountService extends BaseService<SysH5Account>{

	@Autowired
	private SysH5AccountMapper mapper;
	@Autowired
	private SysAccountService sysAccountService;
	
	@Override
	public CrudMapper<SysH5Account> getMapper() {
		return mapper;
	}

	/**
	 * An existing mapping is rebound only when its account fails the not-deleted, not-frozen
	 * check. A mapping to a live account keeps its old account id even when the given accountId
	 * differs.
	 */
	public void insertH5Account(String wxUserId, String accountId) {
		SysH5Account sysH5Account = mapper.select(JpaCriteria.builder().eq("wxUserId", wxUserId));
		if(sysH5Account == null) {
			SysH5Account account = new SysH5Account();
			account.setId(GuidGenerator.generate());
			account.setWxUserId(wxUserId);
			account.setAccountId(accountId);
			account.setCreateTime(new Date());
			account.setAppId(getAppId());
			account.setIsDeleted(false);
			mapper.insert(account);
		}else {
			SysAccount sysAccount = sysAccountService.select(JpaCriteria.builder().eq("isDeleted", false).eq("id", sysH5Account.getAccountId()).eq("isFrozen", false));
			if(sysAccount == null) {
				sysH5Account.setAccountId(accountId);
				mapper.updateSelective(sysH5Account);
			}
		}
			
	}

	public SysAccount getAccount(String openId) {
		SysAccount sysAccount = null;
		SysH5Account sysH5Account = mapper.select(JpaCriteria.builder().eq("wxUserId", openId));
		if(sysH5Account!= null) {
			sysAccount = sysAccountService.select(JpaCriteria.builder().eq("isDeleted", false).eq("id", sysH5Account.getAccountId()).eq("isFrozen", false));
			if(sysAccount == null) {
				// The stale mapping is removed here, and the method still returns null in this
				// case.
				mapper.delete(JpaCriteria.builder().eq("wxUserId", openId));
			}
		}
		return sysAccount;
	}

}
