/*
 * Looks up a tenant's non-deleted external attribute templates, either one by a fixed code or all
 * of them keyed by attribute name.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.persistence.crop.WxCropUserExternalAttrTemplateMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.Map;

/** The external attributes a feature writes on members' profiles ("business-card", "moments"), per tenant. */
@Service
public class WxCropUserExternalAttrTemplateService extends BaseService<WxCropUserExternalAttrTemplate> {

    /**
     * Values matched exactly against the template's code column by selectByCode.
     */
    public static final String CODE_BUSINESS_CARD = "business-card";
    public static final String CODE_MOMENTS = "moments";

    @Autowired
    private WxCropUserExternalAttrTemplateMapper mapper;

    @Override
    public CrudMapper<WxCropUserExternalAttrTemplate> getMapper() {
        return mapper;
    }

    public WxCropUserExternalAttrTemplate selectBusinessCardAttrTemplate(String appId) {
        return selectByCode(appId, CODE_BUSINESS_CARD);
    }

    public WxCropUserExternalAttrTemplate selectMomentsAttrTemplate(String appId) {
        return selectByCode(appId, CODE_MOMENTS);
    }

    /**
     * Null when the tenant has no non-deleted template with this code.
     */
    private WxCropUserExternalAttrTemplate selectByCode(String appId, String code) {
        return mapper.select(JpaCriteria.builder().eq("appId", appId).eq("code", code).eq("isDeleted", false));
    }

    /** The tenant's templates by attribute name. */
    public Map<String, WxCropUserExternalAttrTemplate> selectMapGroupByName(String appId) {
        Map<String, WxCropUserExternalAttrTemplate> map = new HashMap<>();
        // Keyed by name, so when two templates share a name the one read later replaces the
        // earlier.
        for (WxCropUserExternalAttrTemplate template : mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false))) {
            map.put(template.getName(), template);
        }
        return map;
    }
}
