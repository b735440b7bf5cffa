/*
 * Brings a tenant's department rows in line with the host's department list. It loads every stored
 * department of the app, deleted or not, into a map keyed by host id. Each host department is then
 * inserted or updated through that map, and any stored one missing from the host is marked
 * deleted. Finally the ancestor chains are rebuilt from the departments the host returned. A
 * department delete callback only sets the flag.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;
import com.cyvedex.wx.service.CropWxService;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The corp's departments of each tenant, kept in step with the host. */
@Service
public class WxCropDeptService extends BaseService<WxCropDept> {

    @Autowired
    private WxCropDeptMapper mapper;
    @Autowired
    private WxCropDeptChainService chainService;
    @Autowired
    private CropWxService cropWxService;

    @Override
    public CrudMapper<WxCropDept> getMapper() {
        return mapper;
    }

    /**
     * Loads every department of the corp from the host into the tenant (new ones inserted, known ones
     * updated, those gone marked deleted) and rebuilds the department chains.
     */
    public void refresh(String accessToken, String appId, String cropAppId) {
        // Deleted rows are included, so a department that comes back reuses its old row and id.
        Map<String, WxCropDept> dbMap = new HashMap<>();
        for (WxCropDept dept : mapper.selectList(JpaCriteria.builder().eq("appId", appId))) {
            dbMap.put(dept.getDeptId(), dept);
        }
        Date now = new Date();
        Set<String> hostIds = new HashSet<>();
        List<WxCropDept> present = new ArrayList<>();
        for (Object item : cropWxService.getDeptList(accessToken)) {
            JSONObject json = (JSONObject) item;
            String deptId = json.getString("id");
            hostIds.add(deptId);
            WxCropDept dept = dbMap.get(deptId);
            boolean isNew = dept == null;
            if (isNew) {
                dept = new WxCropDept();
                dept.setId(GuidGenerator.generate());
                dept.setAppId(appId);
                dept.setDeptId(deptId);
                dept.setCreateTime(now);
            }
            dept.setCropAppId(cropAppId);
            dept.setName(json.getString("name"));
            String parentId = json.getString("parentid");
            // A missing parent or "0" is stored as null, which ends the ancestor walk in the chain
            // service.
            dept.setParentId(parentId == null || "0".equals(parentId) ? null : parentId);
            dept.setSort(json.getLong("order"));
            dept.setIsDeleted(false);
            dept.setUpdateTime(now);
            if (isNew) {
                mapper.insert(dept);
            } else {
                mapper.update(dept);
            }
            present.add(dept);
        }
        for (WxCropDept dept : dbMap.values()) {
            // Rows already marked deleted are skipped, so their updateTime is not moved.
            if (!hostIds.contains(dept.getDeptId()) && !Boolean.TRUE.equals(dept.getIsDeleted())) {
                mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).set("updateTime", now)
                        .eq("id", dept.getId()));
            }
        }
        // Chains come only from the host's departments, and when the host returns none the chain
        // service keeps the old chains.
        chainService.save(present);
    }

    /** Marks the corp's department deleted in every tenant of the corp (a delete_party callback). */
    public void deleteByDeptId(String cropAppId, String deptId) {
        // Every tenant sharing this cropAppId is matched, and the ancestor chains are not rebuilt
        // here.
        mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).set("updateTime", new Date())
                .eq("cropAppId", cropAppId).eq("deptId", deptId));
    }
}
