/*
 * Looks up feature-switch templates by code, which AppAbilityService uses as defaults, and inserts
 * new templates with creation time and deleted flag filled only where missing.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.AppAbilityTemplate;
import com.cyvedex.base.persistence.AppAbilityTemplateMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.simple.mybatis.JpaCriteria;
import java.util.Date;

@Service
public class AppAbilityTemplateService extends CrudService<AppAbilityTemplate> {

    @Autowired
    private AppAbilityTemplateMapper mapper;

    @Override
    public CrudMapper<AppAbilityTemplate> getMapper() {
        return mapper;
    }

    public AppAbilityTemplate selectByCode(String code) {
        // No appId or isDeleted condition: templates are matched by code alone.
        return mapper.select(JpaCriteria.builder().eq("code", code));
    }

    @Override
    public int insert(AppAbilityTemplate template) {
        // Unlike SysAccountService.insert, values the caller already set are kept here.
        if (template.getCreateTime() == null) {
            template.setCreateTime(new Date());
        }
        if (template.getIsDeleted() == null) {
            template.setIsDeleted(false);
        }
        return super.insert(template);
    }
}
