/*
 * Lists a company's posters for an app, page by page, and seeds them from poster templates the
 * first time a company has none at all. When no template exists, a single default template with a
 * fixed background, size and QR code placement is created first and kept for later companies. Each
 * seeded poster copies the template's matching properties and then gets base fields for the app
 * and the company id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropCompanyPoster;
import com.cyvedex.wxscrm.domain.CropCompanyPosterTemplate;
import com.cyvedex.wxscrm.model.response.CropCompanyPosterResponse;
import com.cyvedex.wxscrm.persistence.CropCompanyPosterMapper;
import com.cyvedex.wxscrm.persistence.CropCompanyPosterTemplateMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropCompanyPosterService extends CrudService<CropCompanyPoster> {

    @Autowired
    private CropCompanyPosterMapper mapper;
    @Autowired
    private CropCompanyPosterTemplateMapper templateMapper;
    @Autowired
    private FileServerService fileServerService;

    @Override
    public CrudMapper<CropCompanyPoster> getMapper() {
        return mapper;
    }

    /**
     * An empty result seeds posters from the templates and then runs the same query again, but only
     * when the company has no posters at all.
     */
    public List<CropCompanyPosterResponse> selectOrInitByPage(String companyId, String appId, String name, Page page) {
        // Filters by company, app and not-deleted, plus an optional name match; results are
        // ordered by sortNumber, highest first.
        page.eq("companyId", companyId);
        page.eq("appId", appId);
        page.eq("isDeleted", false);
        if(StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }
        page.orderBy("sortNumber DESC");
        List<CropCompanyPosterResponse> list = selectList(page, CropCompanyPosterResponse.class);
        // An empty page can also come from a name search with no hits or a page past the end; the
        // count ignores name and paging, so those cases return the empty list without seeding.
        if(Checker.listIsEmpty(list)) {
            if(mapper.selectCount(JpaCriteria.builder().eq("companyId", companyId).eq("appId", appId).eq("isDeleted", false)) == 0) {
                initByTemplate(companyId, appId);
                // Reuses the same page object, whose criteria are already set, so the second query
                // matches the first.
                return selectList(page, CropCompanyPosterResponse.class);
            }
        }
        return list;
    }

    private void initByTemplate(String companyId, String appId) {
        // Takes every template, with no filter.
        List<CropCompanyPosterTemplate> templateList = this.templateMapper.selectList(JpaCriteria.builder());
        if(Checker.listIsEmpty(templateList)) {
            templateList = new ArrayList<>(1);
            CropCompanyPosterTemplate template = new CropCompanyPosterTemplate();
            template.setBackground("/attachments/crop-company-poster/4d351380ceb44e9fac9fc0a0f3c3ecfb.png");
            template.setHeight(550);
            template.setId(SequenceUtil.createUuid());
            template.setName("默认模板");
            template.setQrcodeOffsetX(62);
            template.setQrcodeOffsetY(295);
            template.setQrcodeSize(200);
            // The default template's server id comes from fileServerService.ensure(), and the
            // template is saved so later seedings find it.
            template.setServerId(fileServerService.ensure().getId());
            template.setSortNumber(1);
            template.setWidth(330);
            templateList.add(template);
            templateMapper.insertBatch(templateList);
        }
        List<CropCompanyPoster> posterList = new ArrayList<>(templateList.size());
        for (CropCompanyPosterTemplate template : templateList) {
            CropCompanyPoster poster = new CropCompanyPoster();
            BeanUtils.copyProperties(template, poster);
            // Applied after the copy, so any base field it sets overrides the value copied from
            // the template.
            BaseDomainUtil.initBaseDomain(poster, appId);
            poster.setCompanyId(companyId);
            posterList.add(poster);
        }
        mapper.insertBatch(posterList);
    }

}
