/*
 * Resolves which material group ids an account is bound to, expanding groups that are not of type
 * normal into their child groups for that account.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.SysAccountMaterialGroup;
import com.cyvedex.wxscrm.persistence.SysAccountMaterialGroupMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysAccountMaterialGroupService extends BaseService<SysAccountMaterialGroup>{

	@Autowired
	private SysAccountMaterialGroupMapper mapper;
	
	@Override
	public CrudMapper<SysAccountMaterialGroup> getMapper() {
		return mapper;
	}
	
	/**
	 * Works depth-first: each normal group adds its groupId to ids, and any other type is replaced
	 * by its children with that parentGroupId under accountId. It recurses until normal groups are
	 * reached, filling and returning the same ids list. Parent links must not form a loop, or the
	 * recursion never ends.
	 */
	public List<String> getBindIds(List<SysAccountMaterialGroup> sysAccountMaterialGroups, List<String> ids, String accountId) {
		for(SysAccountMaterialGroup group : sysAccountMaterialGroups) {
			if(StringUtil.equals(group.getType(), "normal")) {
				ids.add(group.getGroupId());
			} else {
				List<SysAccountMaterialGroup> childs = mapper.selectList(JpaCriteria.builder().eq("parentGroupId", group.getGroupId()).eq("accountId", accountId));
				getBindIds(childs, ids, accountId);
			}
		}
		return ids;
	}
}
