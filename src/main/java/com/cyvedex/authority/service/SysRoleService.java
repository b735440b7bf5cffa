package com.cyvedex.authority.service;

import com.cyvedex.authority.domain.SysRole;
import com.cyvedex.authority.persistence.SysRoleMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class SysRoleService extends CrudService<SysRole> {

    @Autowired
    private SysRoleMapper mapper;

    @Override
    public CrudMapper<SysRole> getMapper() {
        return mapper;
    }

    /** The role with this code in the app ("0": the roles every app shares). */
    public SysRole selectByRole(String role, String appId) {
        return mapper.select(JpaCriteria.builder().eq("role", role).eq("appId", appId).eq("isDeleted", false));
    }

    /** A page of the roles of the page's type and appId. */
    public List<SysRole> page(Page page) {
        page.eq("type").eq("appId").eq("isDeleted", false);
        return mapper.selectPage(page);
    }
}
