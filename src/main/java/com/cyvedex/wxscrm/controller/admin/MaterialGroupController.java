/*
 * Serves the admin REST endpoints for material groups. Groups form a hierarchy through superiorId:
 * "0" marks a top-level group, and series records the depth. The listing endpoints either query
 * group rows directly, attaching one level of non-deleted children to each top-level row, or hand
 * tree building to MaterialGroupService. bindSysAccount rewrites a system account's
 * SysAccountMaterialGroup grants. getBindList and getSysList1 read those grants back, and
 * top-level grants carry parentGroupId "0". The insert endpoint derives a new group's series from
 * its parent and checks whether a shallow parent already holds materials before accepting a child.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.authority.SecurityUtil;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.SimpleTree;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialGroup;
import com.cyvedex.wxscrm.domain.SysAccountMaterialGroup;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.request.MaterialSysGroupRequest;
import com.cyvedex.wxscrm.service.MaterialGroupService;
import com.cyvedex.wxscrm.service.MaterialService;
import com.cyvedex.wxscrm.service.SysAccountMaterialGroupService;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMaterialGroupController")
@RequestMapping("/api/admin/v1/materialGroup")
public class MaterialGroupController extends CrudController<MaterialGroup> {
    @Autowired
    private MaterialGroupService service;
    /**
     * Despite its name, this holds the account-to-group grant records (SysAccountMaterialGroup),
     * not MaterialGroup rows, which go through service.
     */
    @Autowired
    private SysAccountMaterialGroupService materialGroupService;
    @Autowired
    private MaterialService materialService;

    @Override
    public CrudService<MaterialGroup> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }

    @GetMapping("/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        page.orderBy("sequence desc,createTime desc");
        List<MaterialGroup> lists = getService().selectPage(page);

        for (MaterialGroup materialGroup : lists) {
            List<MaterialGroup> groups = service.selectList(JpaCriteria.builder()
                .eq("superiorId", materialGroup.getId())
                .eq("isDeleted", false)
                .orderBy("sequence desc,createTime desc"));

            materialGroup.setChilds(groups);
        }

        page.setList(lists);
        return RestResponse.success(page);
    }

    /**
     * 获取列表
     * @param request 请求
     * @return 列表
     */
    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        String type = request.getParameter("type");
        List<MaterialGroup> lists = service.getTree(type);
        return RestResponse.success(lists);
    }

    @PostMapping("/bindSysAccount")
    public RestResponse bindSysAccount(@RequestBody MaterialSysGroupRequest request) {
        String accountId = request.getAccountId();
        List<String> groupIds = request.getGroupIds();
        materialGroupService.delete(JpaCriteria.builder()
                .eq("appId", getAppId())
                .eq("accountId", accountId));

        List<MaterialGroup> groupList = service.selectList(JpaCriteria.builder()
                .in("id", groupIds.toArray()));

        List<SysAccountMaterialGroup> list = new LinkedList<>();
        for (MaterialGroup group : groupList) {
            // A group whose superiorId is not "0" is a child. Its parent row is loaded and passed
            // to addBindGroup together with the full requested id list and the account.
            if (!StringUtil.equals(group.getSuperiorId(), "0")) {
                // 授权有父分组时，也需授权父分组
                MaterialGroup sysGroup = service.selectById(group.getSuperiorId());
                service.addBindGroup(groupIds, sysGroup, accountId);
            }

            SysAccountMaterialGroup materialGroup = new SysAccountMaterialGroup();
            materialGroup.setId(GuidGenerator.generate());
            materialGroup.setAppId(getAppId());
            materialGroup.setCreateTime(new Date());
            materialGroup.setAccountId(accountId);
            materialGroup.setGroupId(group.getId());
            // Copying superiorId here gives top-level grants a parentGroupId of "0", which is the
            // value getSysList1 filters on to find an account's top-level groups.
            materialGroup.setParentGroupId(group.getSuperiorId());
            materialGroup.setIsDeleted(false);
            // getBindList and getSysList1 read grants back, and getBindList only returns grants of
            // type "normal".
            materialGroup.setType("normal");
            list.add(materialGroup);
        }

        // A single batch insert after the loop. If no requested id matched a group, the list
        // passed here is empty.
        materialGroupService.insertBatch(list);

        return RestResponse.success(accountId);
    }

    @GetMapping("/getBindList")
    public RestResponse getBindList(HttpServletRequest request) {
        String accountId = request.getParameter("accountId");
        List<SysAccountMaterialGroup> groups = materialGroupService.selectList(JpaCriteria.builder()
                .eq("type", "normal")
                .eq("accountId", accountId));

        return RestResponse.success(groups);
    }

    @GetMapping("/getSysList")
    public RestResponse getSysList(HttpServletRequest request) {
        String type = request.getParameter("type");
        // A logged-in system account with a non-blank id gets getSysTree, limited to that account.
        // Otherwise the full tree for the type comes from getTree.
        SysAccount sysAccount = SecurityUtil.getSysAccount();
        List<MaterialGroup> groupList = null;
        if (StringUtil.isNotBlank(sysAccount.getId())) {
            groupList = service.getSysTree(sysAccount.getId(), type);
        } else {
            groupList = service.getTree(type);
        }

        return RestResponse.success(groupList);
    }


    @GetMapping("/getSysList1")
    public RestResponse getSysList1(HttpServletRequest request) {
        String type = request.getParameter("type");
        SysAccount sysAccount = SecurityUtil.getSysAccount();
        List<MaterialGroup> groupList = null;
        List<MaterialGroup> childGroups = null;
        if (StringUtil.isNotBlank(sysAccount.getId())) {
            JpaCriteria jpaCriteria = JpaCriteria.builder();
            // Ids of groups granted to the account at the top level, meaning grants with
            // parentGroupId "0".
            List<String> groups = materialGroupService.selectList(JpaCriteria.builder()
                    .select("groupId")
                    .eq("parentGroupId", "0")
                    .eq("accountId", sysAccount.getId()), String.class);

            if (StringUtil.isNotBlank(type)) {
                jpaCriteria.eq("type", type);
            }

            // The type filter, when given, is added before the id list. As a result only granted
            // top-level groups of that type are returned, ordered like the paged listing.
            jpaCriteria.in("id", groups.toArray());
            jpaCriteria.orderBy("sequence desc,createTime desc");
            groupList = service.selectList(jpaCriteria);

            for (MaterialGroup group : groupList) {
                // Children come from grants whose parentGroupId is this group's id, not from
                // superiorId. childs is set only when at least one such grant exists.
                List<String> childs = materialGroupService.selectList(JpaCriteria.builder()
                        .select("groupId")
                        .eq("accountId", sysAccount.getId())
                        .eq("parentGroupId", group.getId()), String.class);

                if (childs != null && childs.size() > 0) {
                    childGroups = service.selectList(JpaCriteria.builder().in("id", childs.toArray()));
                    group.setChilds(childGroups);
                }
            }
        } else {
            // Without an account id, all non-deleted top-level groups are loaded using the
            // request-built criteria. Each one then gets its non-deleted direct children in the
            // same sequence and createTime order.
            JpaCriteria criteria = this.buildJpaCriteria(request)
                    .eq("superiorId", "0")
                    .eq("isDeleted", false)
                    .orderBy("sequence desc,createTime desc");

            if (StringUtil.isNotBlank(type)) {
                criteria.eq("type", type);
            }

            groupList = getService().selectList(criteria);

            for (MaterialGroup materialGroup : groupList) {

                childGroups = service.selectList(JpaCriteria.builder()
                        .eq("superiorId", materialGroup.getId())
                        .eq("isDeleted", false)
                        .orderBy("sequence desc,createTime desc"));

                materialGroup.setChilds(childGroups);
            }
        }

        return RestResponse.success(groupList);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody MaterialGroup vo, HttpServletRequest request) {
        String parentId = null;
        // A missing sequence is asked from getSequence with a null parent id and the group's type.
        if (vo.getSequence() == null) {
            vo.setSequence(service.getSequence(parentId, vo.getType()));
        }

        // Depth rule: top-level groups get series 1, and a child gets its parent's series plus
        // one. For example, a parent at series 2 yields a child at series 3.
        if (StringUtil.equals(vo.getSuperiorId(), "0")) {
            vo.setSeries(1);
        } else {
            MaterialGroup parGroup = service.selectById(vo.getSuperiorId());
            // The check against existing materials applies only when the parent's series is 1 or
            // 2. The condition passed to throwsIfInvalid is "the parent has at least one material
            // with its groupId", which the message rejects.
            if (parGroup.getSeries() <= 2) {
                List<Material> materials = materialService.selectList(JpaCriteria.builder().eq("groupId", parGroup.getId()));
                Shift.throwsIfInvalid((materials != null && materials.size() > 0), "分组已关联素材，无法添加子分组");
            }

            vo.setSeries(parGroup.getSeries() + 1);
        }

        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody MaterialGroup vo, HttpServletRequest request) {
        // Goes through the service's updateSelective and reports the affected row count via
        // responseByRows.
        int result = service.updateSelective(vo);
        return responseByRows(result);
    }

    /**
    * 删除
    * @param id ID
    * @param request 请求
    * @return RestResponse
    */
    @PostMapping("/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        // Deletion runs through updateDelete. The list queries in this controller filter on
        // isDeleted false.
        int row = service.updateDelete(id);
        return responseByRows(row);
    }

    /**
    * 获取基于分组的树
    * @param request 请求
    * @return 列表
    */
    @GetMapping("/tree")
    public RestResponse tree(HttpServletRequest request) {
        // All non-deleted groups are loaded in ascending sequence, unlike the descending order
        // used by the other endpoints.
        List<MaterialGroup> list = service.selectList(JpaCriteria.builder().eq("isDeleted", false).orderBy("sequence asc"));
        if (list != null && list.size() > 0) {
            Map<String, MaterialGroup> typeMap = new HashMap<>();
            // Collects one synthetic node per distinct type present. Its id is the type value, its
            // type is "0", and its name comes from MaterialType.getDesc. A type with no groups
            // gets no node.
            for (MaterialGroup group : list) {
                String type = group.getType();
                if (!typeMap.containsKey(type)) {
                    MaterialGroup g = new MaterialGroup();
                    g.setId(type);
                    g.setType("0");
                    g.setName(MaterialType.getDesc(type));
                    typeMap.put(type, g);
                }
            }

            // 有值的类型
            if (typeMap.size() > 0) {
                // The synthetic type nodes are appended after the real groups in the same list
                // that SimpleTree.initTree receives.
                list.addAll(new LinkedList<>(typeMap.values()));
            }
        }
        SimpleTree<MaterialGroup> simpleTree = new SimpleTree<>();
        List<MaterialGroup> treeList = simpleTree.initTree(list);
        return RestResponse.success(treeList);
    }

    @GetMapping("/groupByMaterialType")
    public RestResponse groupByMaterialType(HttpServletRequest request) {
        List<MaterialGroup> lists = service.groupByMaterialType();
        // Buckets the service result by type. Each bucket keeps the service's order, but the
        // HashMap gives no order among types.
        Map<String, List<MaterialGroup>> groupMap = new HashMap<>();
        for (MaterialGroup g : lists) {
            String type = g.getType();
            if (!groupMap.containsKey(type)) {
                groupMap.put(type, new LinkedList<>());
            }

            groupMap.get(type).add(g);
        }

        return RestResponse.success(groupMap);
    }

    @GetMapping("/pageByMaterialType")
    public RestResponse pageByMaterialType(HttpServletRequest request) {
        Page page = buildPage(request);
        List<MaterialGroup> lists = service.pageByMaterialType(page);
        page.setList(lists);
        return RestResponse.success(page);
    }
}
