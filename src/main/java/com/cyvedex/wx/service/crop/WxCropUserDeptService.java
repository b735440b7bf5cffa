/*
 * Keeps each member's department links as rows of tenant, member userid and department id,
 * rewriting them all on each save and reading them back as userid lists by department or through
 * mapper queries. WxCropUserService calls saveUserDept after storing each member, and its tree
 * reads selectMapUserIdGroupByDeptId to place members.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropUserDept;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.persistence.crop.WxCropUserDeptMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Which departments (WeChat Work ids) each member (userid) belongs to, per tenant. */
@Service
public class WxCropUserDeptService extends BaseService<WxCropUserDept> {

    @Autowired
    private WxCropUserDeptMapper mapper;

    @Override
    public CrudMapper<WxCropUserDept> getMapper() {
        return mapper;
    }

    /** Replaces the member's departments in the tenant by these. */
    public void saveUserDept(String appId, String cropAppId, String wxUserId, JSONArray deptIdArray) {
        // Clears the old links first so departments the member has left disappear. The delete
        // matches tenant and userid only, not cropAppId, so a null array leaves the member with no
        // links at all.
        mapper.delete(JpaCriteria.builder().eq("appId", appId).eq("userId", wxUserId));
        if (deptIdArray == null) {
            return;
        }
        Date now = new Date();
        // Each element becomes one row. String.valueOf turns a numeric id such as 3 into "3",
        // which matches the string keys the tree looks up. Repeated ids give repeated rows.
        for (Object deptId : deptIdArray) {
            WxCropUserDept row = new WxCropUserDept();
            row.setId(GuidGenerator.generate());
            row.setAppId(appId);
            row.setCropAppId(cropAppId);
            row.setUserId(wxUserId);
            row.setDeptId(String.valueOf(deptId));
            row.setCreateTime(now);
            row.setUpdateTime(now);
            row.setIsDeleted(false);
            mapper.insert(row);
        }
    }

    /** The userids of the corp's members in these departments (comma-separated WeChat Work ids) or below them. */
    public List<String> selectUserIdListByDeptIdList(String deptIdArrayString, String cropAppId) {
        // "2,5" splits into ["2","5"]. Parts are not trimmed, so "2, 5" yields " 5", and a null
        // string throws.
        List<String> deptIdList = Arrays.asList(deptIdArrayString.split(","));
        return mapper.selectUserIdListByDeptIdList(deptIdList, cropAppId);
    }

    public List<WxCropDeptResponse> selectListDeptByWxUserIdList(List<String> wxUserIdList, String appId) {
        // No userids means an empty list, without calling the mapper.
        if (wxUserIdList == null || wxUserIdList.isEmpty()) {
            return new ArrayList<>();
        }
        return mapper.selectListDeptByWxUserIdList(wxUserIdList, appId);
    }

    /** The tenant's members' userids by department id. */
    public Map<String, List<String>> selectMapUserIdGroupByDeptId(String appId) {
        Map<String, List<String>> map = new HashMap<>();
        // No isDeleted condition is set here, so every stored link counts. The tree keeps only
        // present members by matching against its own member list.
        for (WxCropUserDept row : mapper.selectList(JpaCriteria.builder().eq("appId", appId))) {
            map.computeIfAbsent(row.getDeptId(), k -> new ArrayList<>()).add(row.getUserId());
        }
        return map;
    }
}
