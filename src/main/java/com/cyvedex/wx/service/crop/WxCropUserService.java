/*
 * Mirrors the corp's WeChat Work members into per-tenant rows keyed by userid within appId, and
 * serves lookups and a department tree built from them. refresh and refreshSimpleUser both pass
 * host JSON through save, which inserts or updates one row, then rewrite the member's department
 * links through WxCropUserDeptService. A full refresh only marks absent members deleted, through
 * deleteUser. tree joins department rows, present members and department links into nested
 * response nodes.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.model.interfaces.HasUserId;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wx.service.CropWxService;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The corp's members (WeChat Work address book) of each tenant, kept in step with the host.
 */
@Service
public class WxCropUserService extends BaseService<WxCropUser> {

    @Autowired
    private WxCropUserMapper mapper;
    @Autowired
    private WxCropDeptMapper deptMapper;
    @Autowired
    private WxCropUserDeptService userDeptService;
    @Autowired
    private CropWxService cropWxService;

    @Override
    public CrudMapper<WxCropUser> getMapper() {
        return mapper;
    }

    /**
     * Loads every member of the corp from the host into the current tenant (new ones inserted, known ones
     * updated, those gone marked deleted), with their departments, and returns the members now present.
     * agentId names the app whose token is used; it does not narrow the members.
     */
    public List<WxCropUser> refresh(String accessToken, Integer agentId, String cropAppId) {
        // dbMap holds every stored row of the tenant, deleted ones included, so a member who comes
        // back reuses the old row and id instead of getting a second one.
        String appId = getAppId();
        Map<String, WxCropUser> dbMap = new HashMap<>();
        for (WxCropUser user : mapper.selectList(JpaCriteria.builder().eq("appId", appId))) {
            dbMap.put(user.getUserId(), user);
        }
        Map<String, JSONObject> hostMap = new LinkedHashMap<>();
        // putIfAbsent keeps the first record of a userid the host lists more than once. The
        // LinkedHashMap keeps the host's order, which becomes the order of the result.
        for (Object item : cropWxService.getDeptUserList(accessToken, "1")) {
            JSONObject json = (JSONObject) item;
            hostMap.putIfAbsent(json.getString("userid"), json);
        }
        Date now = new Date();
        List<WxCropUser> result = new ArrayList<>();
        for (JSONObject json : hostMap.values()) {
            // A null from dbMap makes save insert a new row. A found row is updated in place and
            // set present again.
            WxCropUser user = save(dbMap.get(json.getString("userid")), json, appId, cropAppId, now);
            userDeptService.saveUserDept(appId, cropAppId, user.getUserId(), json.getJSONArray("department"));
            result.add(user);
        }
        // Marks only rows the host no longer lists and that are not yet deleted, so members
        // already gone keep their updateTime.
        for (WxCropUser user : dbMap.values()) {
            if (!hostMap.containsKey(user.getUserId()) && !Boolean.TRUE.equals(user.getIsDeleted())) {
                deleteUser(user.getUserId(), appId);
            }
        }
        return result;
    }

    /** Loads one member from the host into the current tenant. */
    public void refreshSimpleUser(String accessToken, String cropAppId, String wxUserId) {
        JSONObject json = cropWxService.getUser(accessToken, wxUserId);
        String appId = getAppId();
        // The lookup includes deleted rows, so a returning member's row is updated and set present
        // rather than duplicated.
        WxCropUser user = save(selectByUserId(wxUserId, appId), json, appId, cropAppId, new Date());
        userDeptService.saveUserDept(appId, cropAppId, user.getUserId(), json.getJSONArray("department"));
    }

    /**
     * id, appId and createTime are set only on a new row, so an update keeps the original key and
     * creation time. Any field missing from the JSON is written as null, except qr_code.
     */
    private WxCropUser save(WxCropUser user, JSONObject json, String appId, String cropAppId, Date now) {
        boolean isNew = user == null;
        if (isNew) {
            user = new WxCropUser();
            user.setId(GuidGenerator.generate());
            user.setAppId(appId);
            user.setCreateTime(now);
        }
        user.setCropAppId(cropAppId);
        user.setUserId(json.getString("userid"));
        user.setName(json.getString("name"));
        user.setMobile(json.getString("mobile"));
        user.setPosition(json.getString("position"));
        user.setGender(json.getInteger("gender"));
        user.setEmail(json.getString("email"));
        user.setAvatar(json.getString("avatar"));
        user.setThumbAvatar(json.getString("thumb_avatar"));
        user.setAlias(json.getString("alias"));
        user.setEngName(json.getString("english_name"));
        user.setTelephone(json.getString("telephone"));
        user.setStatus(json.getInteger("status"));
        JSONArray department = json.getJSONArray("department");
        // The department array is stored as its JSON text, for example [2,5] becomes "[2,5]".
        user.setDepartment(department == null ? null : department.toJSONString());
        user.setMainDepartment(json.getString("main_department"));
        // Overwritten only when the host sends a code, so a stored code survives an answer without
        // one.
        if (json.getString("qr_code") != null) {
            user.setQrCode(json.getString("qr_code"));
        }
        user.setIsDeleted(false);
        user.setUpdateTime(now);
        if (isNew) {
            mapper.insert(user);
        } else {
            mapper.update(user);
        }
        return user;
    }

    /** Marks the member deleted in the tenant (the member left the corp or the app). */
    public void deleteUser(String wxUserId, String appId) {
        // Every row with this userid and tenant is marked, and only these two columns are set.
        mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).set("updateTime", new Date())
                .eq("userId", wxUserId).eq("appId", appId));
    }

    /** The tenant's member with this userid, or null. */
    public WxCropUser selectByUserId(String wxUserId, String appId) {
        return mapper.select(JpaCriteria.builder().eq("userId", wxUserId).eq("appId", appId));
    }

    /**
     * A present member with this userid: of the request's tenant where one is known, else of any tenant (for host
     * callbacks, which name no tenant), the latest updated first; or null.
     */
    public WxCropUser selectByUserId(String wxUserId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("userId", wxUserId).eq("isDeleted", false);
        String appId = ServletContextHolder.getAppId();
        // An empty appId counts as none and widens the search to all tenants.
        if (appId != null && !appId.isEmpty()) {
            criteria.eq("appId", appId);
        }
        List<WxCropUser> users = mapper.selectList(criteria.orderBy("updateTime DESC"));
        return users.isEmpty() ? null : users.get(0);
    }

    public List<WxCropUser> selectListByIdList(List<String> idList) {
        // No keys means an empty list, without querying. Rows match on their key (id), not on
        // userid, and deleted rows are included.
        if (idList == null || idList.isEmpty()) {
            return new ArrayList<>();
        }
        return mapper.selectList(JpaCriteria.builder().in("id", idList.toArray()));
    }

    public List<WxCropUser> selectListByHasUserIdList(List<? extends HasUserId> list) {
        // Each item's getUserId is taken as a WxCropUser row key. The list itself must not be
        // null.
        return selectListByIdList(list.stream().map(HasUserId::getUserId).collect(Collectors.toList()));
    }

    public List<WxCropUser> selectListByWxUserIdListAndAppId(String appId, List<String> wxUserIdList) {
        // A null or empty list gives an empty result without querying. No isDeleted condition is
        // set, so deleted members are returned too.
        if (wxUserIdList == null || wxUserIdList.isEmpty()) {
            return new ArrayList<>();
        }
        return mapper.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", wxUserIdList.toArray()));
    }

    public List<WxCropUser> selectListByDeptIdListAndIdList(List<String> deptIdList, List<String> idList) {
        return mapper.selectListByDeptIdListAndIdList(deptIdList, idList);
    }

    /** The tenant's present members by userid. */
    public Map<String, WxCropUser> selectMapGroupByWxUserId(String appId) {
        Map<String, WxCropUser> map = new HashMap<>();
        // Only present members. If two rows share a userid, the one read later wins.
        for (WxCropUser user : mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false))) {
            map.put(user.getUserId(), user);
        }
        return map;
    }

    /**
     * The current tenant's departments as a tree (nodes of type "1"), each holding its sub-departments and
     * its present members (nodes of type "0").
     */
    public List<WxCropDeptResponse> tree() {
        String appId = getAppId();
        // Ordered by sort, and nodeMap keeps that order, so siblings come out in sort order. Nodes
        // are keyed by the WeChat Work deptId because both parentId and the link rows use it.
        List<WxCropDept> deptList = deptMapper.selectList(JpaCriteria.builder().eq("appId", appId)
                .eq("isDeleted", false).orderBy("sort"));
        Map<String, WxCropDeptResponse> nodeMap = new LinkedHashMap<>();
        for (WxCropDept dept : deptList) {
            WxCropDeptResponse node = new WxCropDeptResponse();
            node.setId(dept.getId());
            node.setDeptId(dept.getDeptId());
            node.setParentId(dept.getParentId());
            node.setName(dept.getName());
            node.setType("1");
            nodeMap.put(dept.getDeptId(), node);
        }
        Map<String, WxCropUser> userMap = selectMapGroupByWxUserId(appId);
        List<WxCropUser> users = new ArrayList<>(userMap.values());
        // Sorted by name, with a null name counted as "", so each department lists its members
        // alphabetically.
        users.sort(Comparator.comparing(u -> u.getName() == null ? "" : u.getName()));
        Map<String, List<String>> deptUserMap = userDeptService.selectMapUserIdGroupByDeptId(appId);
        for (Map.Entry<String, List<String>> entry : deptUserMap.entrySet()) {
            WxCropDeptResponse deptNode = nodeMap.get(entry.getKey());
            // Links to deleted or unknown departments have no node and are skipped.
            if (deptNode == null) {
                continue;
            }
            for (WxCropUser user : users) {
                // Only present members are in users, so links of deleted members add no node. A
                // member of two departments appears under both.
                if (entry.getValue().contains(user.getUserId())) {
                    WxCropDeptResponse node = new WxCropDeptResponse();
                    node.setId(user.getId());
                    node.setParentId(deptNode.getId());
                    node.setName(user.getName());
                    node.setType("0");
                    node.setUserId(user.getUserId());
                    node.setAvatar(user.getAvatar());
                    // Members are added before any sub-department, so each childs list starts with
                    // members.
                    deptNode.getChilds().add(node);
                }
            }
        }
        List<WxCropDeptResponse> roots = new ArrayList<>();
        for (WxCropDeptResponse node : nodeMap.values()) {
            // parentId still holds the parent's deptId here and is rewritten to the parent's row
            // id, as for members. A department whose parent is null or absent, say parent "9" with
            // no department "9", becomes a root with parentId null.
            WxCropDeptResponse parent = node.getParentId() == null ? null : nodeMap.get(node.getParentId());
            if (parent == null) {
                node.setParentId(null);
                roots.add(node);
            } else {
                node.setParentId(parent.getId());
                parent.getChilds().add(node);
            }
        }
        // An empty tree comes back as the immutable Collections.emptyList(), so callers must not
        // add to it.
        return roots.isEmpty() ? Collections.emptyList() : roots;
    }
}
