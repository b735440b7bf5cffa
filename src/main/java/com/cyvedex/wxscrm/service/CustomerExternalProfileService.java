/*
 * Manages customer attribute profiles, where rows with appId "default" act as templates. Each app
 * holds its own copies of those templates, linked back by defaultProfileId. saveDefault syncs an
 * app's copies with a chosen list of templates. updateProfile pushes selected fields from an
 * edited profile to its copies, and deleteProfile can cascade a template's soft delete to them.
 * The app scope comes from getAppId in BaseService.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.persistence.CustomerExternalProfileMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业微信客户属性业务类
 */
@Service
public class CustomerExternalProfileService extends BaseService<CustomerExternalProfile> {

    @Autowired
    private CustomerExternalProfileMapper mapper;

    @Override
    public CrudMapper<CustomerExternalProfile> getMapper() {
        return mapper;
    }

    /**
     * Limited to the current app's enabled, undeleted rows, ordered by classify and then by
     * sequence descending.
     */
    public List<CustomerExternalProfile> selectListEnable() {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("isDeleted", false)
                .eq("isEnabled", true)
                .eq("appId", getAppId())
                .orderBy("classify asc, sequence desc");
        return super.selectList(criteria);
    }

    @Override
    public List<CustomerExternalProfile> selectPage(Page page) {
        // Filters by name and isDeleted only; there is no appId condition here, unlike
        // selectListEnable.
        page.like("name")
            .eq("isDeleted", false)
            .orderBy("createTime desc");
        return super.selectPage(page);
    }

    public List<CustomerExternalProfile> selectListByCustomerId(String customerId) {
        return super.selectList(JpaCriteria.builder().eq("customerId", customerId).orderBy("sequence asc"));
    }

    /**
     * Keeps the current app's copies in line with idList. With copies of templates A and B and
     * idList [B,C], C is copied, B is kept and A's copy is deleted. A null or empty idList deletes
     * every copy.
     */
    public void saveDefault(List<String> idList) {
        Map<String, CustomerExternalProfile> mapDb = new HashMap<>();
        List<CustomerExternalProfile> listDb = super.selectList(JpaCriteria.builder().isNotNull("defaultProfileId")
                .eq("appId", this.getAppId()));
        if (listDb != null && listDb.size() > 0) {
            for (CustomerExternalProfile p : listDb) {
                String defaultProfileId = p.getDefaultProfileId();
                if (StringUtils.isNotBlank(defaultProfileId)) {
                    // Keyed by template id. If two copies share a defaultProfileId, only the last
                    // one is in the map, so the other is neither matched nor deleted.
                    mapDb.put(defaultProfileId, p);
                }
            }
        }
        if (idList != null && idList.size() > 0) {
            JpaCriteria defCriteria = JpaCriteria.builder()
                    .in("id", idList.toArray())
                    .eq("appId", "default");
            List<CustomerExternalProfile> defList = super.selectList(defCriteria);
            List<CustomerExternalProfile> insertList = new LinkedList<>();
            if (defList != null && defList.size() > 0) {
                for (CustomerExternalProfile p : defList) {
                    String defaultProfileId = p.getId();
                    if (!mapDb.containsKey(defaultProfileId)) {
                        CustomerExternalProfile profile = new CustomerExternalProfile();
                        // The copy takes every template property, then gets a fresh id, the
                        // current app, a new createTime, a cleared updateTime and a link back to
                        // its template.
                        BeanUtils.copyProperties(p, profile);
                        profile.setAppId(this.getAppId());
                        profile.setId(GuidGenerator.generate());
                        profile.setCreateTime(new Date());
                        profile.setUpdateTime(null);
                        profile.setDefaultProfileId(defaultProfileId);
                        insertList.add(profile);
                    } else {
                        // Removing a matched entry keeps that copy; whatever stays in mapDb is
                        // deleted afterwards.
                        mapDb.remove(defaultProfileId);
                    }
                }
            }
            if (insertList != null && insertList.size() > 0) {
                super.insertBatch(insertList);
            }
        }
        if (mapDb.size() > 0) {
            List<String> deleteList = new ArrayList<>();
            for (String key : mapDb.keySet()) {
                deleteList.add(mapDb.get(key).getId());
            }
            super.delete(JpaCriteria.builder().in("id", deleteList.toArray()));
        }
    }

    public int updateProfile(CustomerExternalProfile profile) {
        int result = super.update(profile);
        // Propagates only when exactly one row was updated. The shown fields then go to rows
        // linked by defaultProfileId.
        if (result == 1) {
            JpaCriteria criteria = JpaCriteria.builder()
                    .set("isEnabled", profile.getIsEnabled())
                    .set("isImmutable", profile.getIsImmutable())
                    .set("optionName", profile.getOptionName())
                    .set("updateTime", new Date())
                    .set("name", profile.getName())
                    .eq("defaultProfileId", profile.getId());
            mapper.updateSelective(criteria);
        }
        return result;
    }

    public int deleteProfile(String id, String appId) {
        int result = super.updateDelete(id);
        // The cascade depends on the appId argument, not on the stored row. It flags as deleted
        // every copy whose defaultProfileId equals the deleted id.
        if (result == 1 && StringUtils.equals(appId, "default")) {
            JpaCriteria criteria = JpaCriteria.builder()
                    .set("isDeleted", true)
                    .eq("defaultProfileId", id);
            mapper.updateSelective(criteria);
        }
        return result;
    }
}
