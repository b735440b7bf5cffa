/*
 * Stores, for each department of a tenant, one row per ancestor with its depth, starting with the
 * department itself at depth 0. The rows are built from the parent ids in the given list only.
 * Each call deletes all of the app's rows and inserts the new ones in one batch, so the stored
 * chains always reflect the last list passed.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.domain.crop.WxCropDeptChain;
import com.cyvedex.wx.persistence.crop.WxCropDeptChainMapper;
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

/**
 * The ancestors of each department (itself at depth 0, its parent at 1, ...), so that a choice of
 * departments takes in their sub-departments.
 */
@Service
public class WxCropDeptChainService extends BaseService<WxCropDeptChain> {

    @Autowired
    private WxCropDeptChainMapper mapper;

    @Override
    public CrudMapper<WxCropDeptChain> getMapper() {
        return mapper;
    }

    /** Rebuilds the chains of one tenant's departments (all of the same app). */
    public void save(List<WxCropDept> deptList) {
        // With no departments, the old chains stay as they were.
        if (deptList == null || deptList.isEmpty()) {
            return;
        }
        String appId = deptList.get(0).getAppId();
        Map<String, String> parentMap = new HashMap<>();
        for (WxCropDept dept : deptList) {
            parentMap.put(dept.getDeptId(), dept.getParentId());
        }
        // The rebuild is full, so old rows go before the new batch is inserted.
        mapper.delete(JpaCriteria.builder().eq("appId", appId));
        Date now = new Date();
        List<WxCropDeptChain> rows = new ArrayList<>();
        for (WxCropDept dept : deptList) {
            // seen stops the walk when an id repeats, so a parent cycle cannot loop forever.
            Set<String> seen = new HashSet<>();
            String ancestorId = dept.getDeptId();
            int depth = 0;
            while (ancestorId != null && seen.add(ancestorId)) {
                WxCropDeptChain chain = new WxCropDeptChain();
                chain.setId(GuidGenerator.generate());
                chain.setAppId(appId);
                chain.setDeptId(dept.getDeptId());
                chain.setAncestorId(ancestorId);
                chain.setDepth(depth++);
                chain.setCreateTime(now);
                chain.setIsDeleted(false);
                rows.add(chain);
                // A parent that is not in the list ends the chain. For example, 3→2→1 with 1
                // having a null parent gives the rows (3,3,0), (3,2,1) and (3,1,2).
                ancestorId = parentMap.containsKey(ancestorId) ? parentMap.get(ancestorId) : null;
            }
        }
        mapper.insertBatch(rows);
    }
}
