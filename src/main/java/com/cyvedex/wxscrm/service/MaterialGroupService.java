/*
 * Manages material groups as a tree linked through superiorId and binds groups to accounts through
 * SysAccountMaterialGroup rows. getTree and getSysTree load flat lists and hand them to
 * SimpleTree.initTree; getSysTree first widens an account's own groups with every descendant that
 * getSysGroupList finds. getGroupIds walks the same links down to leaf ids. addBindGroup walks
 * upward, binding a group and its ancestors to an account.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SimpleTree;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.MaterialGroup;
import com.cyvedex.wxscrm.domain.SysAccountMaterialGroup;
import com.cyvedex.wxscrm.persistence.MaterialGroupMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialGroupService extends BaseService<MaterialGroup> {

    @Autowired
    private MaterialGroupMapper mapper;

    @Autowired
    private SysAccountMaterialGroupService materialGroupService;

    @Override
    public CrudMapper<MaterialGroup> getMapper() {
        return mapper;
    }

    @Override
    public List<MaterialGroup> selectPage(Page page) {
        // Filters by a like match on name and an exact type, ordered by sequence ascending.
        page.like("name").eq("type").orderBy("sequence asc");
        return super.selectPage(page);
    }

    /**
     * 获取分组树
     *
     * @param type
     * @return
     */
    public List<MaterialGroup> getTree(String type) {
        // Loads the current app's undeleted groups, of one type when given, highest sequence and
        // newest first, before building the tree.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", getAppId());
        criteria.eq("isDeleted", false);
        criteria.orderBy("sequence desc,createTime desc");
        if (StringUtil.isNotBlank(type)) {
            criteria.eq("type", type);
        }
        List<MaterialGroup> groupList = mapper.selectList(criteria);
        SimpleTree<MaterialGroup> simpleTree = new SimpleTree<>();
        List<MaterialGroup> treeList = simpleTree.initTree(groupList);
        return treeList;
    }

    public List<MaterialGroup> getSysTree(String accountId, String type) {
        // Returns null, not an empty list, when the account has no "normal" groups of this type.
        List<MaterialGroup> groupList = mapper.selectIds(getAppId(), accountId, type, "normal");
        if (groupList == null || groupList.size() == 0) {
            return null;
        }
        // allList starts with the account's own groups and gets their descendants appended. The
        // TreeSet keyed on id then keeps the first group seen for each id, leaving the list
        // ordered by id until the sort below.
        List<MaterialGroup> allList = new LinkedList<>();
        allList.addAll(groupList);
        SimpleTree<MaterialGroup> simpleTree = new SimpleTree<>();

        // 收集所有下级分组并按id去重
        List<MaterialGroup> list = getSysGroupList(groupList, allList).stream().collect(
                Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(MaterialGroup::getId))), ArrayList::new)
        );
        List<MaterialGroup> sysGroup = mapper.selectIds(getAppId(), accountId, type, "sys");
        list.addAll(sysGroup);
        // Every group here must have a sequence, since the comparator calls compareTo on it
        // directly.
        Collections.sort(list, new Comparator<MaterialGroup>() {
            @Override
            public int compare(MaterialGroup o1, MaterialGroup o2) {
                return o2.getSequence().compareTo(o1.getSequence());//按照sequence降序
            }
        });
        List<MaterialGroup> treeList = simpleTree.initTree(list);
        return treeList;
    }

    /**
     * Works depth-first: for each group it queries the undeleted direct children by superiorId,
     * appends them to allList and recurses. One query runs per group visited, and the returned
     * list is allList itself, with parents before their children.
     */
    public List<MaterialGroup> getSysGroupList(List<MaterialGroup> list, List<MaterialGroup> allList) {
        for (MaterialGroup group : list) {
            List<MaterialGroup> childs = mapper.selectList(JpaCriteria.builder()
                    .eq("isDeleted", false)
                    .eq("superiorId", group.getId())
                    .orderBy("sequence desc")
            );
            if (childs != null && childs.size() > 0) {
                allList.addAll(childs);
                getSysGroupList(childs, allList);
            }
        }
        return allList;
    }

    /**
     * Collects leaf ids under the given parents: a parent with children is replaced by its
     * descendants, and a parent without children is added itself. For parents [A], where A has
     * children B and C and B has child D, the result is [D, C]. The ids list is filled in place
     * and returned.
     */
    public List<String> getGroupIds(List<String> parents, List<String> ids) {
        for (String id : parents) {
            List<String> childs = super.selectList(JpaCriteria.builder()
                            .select("id")
                            .eq("isDeleted", false)
                            .eq("superiorId", id)
                    , String.class);
            if (childs != null && childs.size() > 0) {
                getGroupIds(childs, ids);
            } else {
                ids.add(id);
            }
        }
        return ids;
    }

    public List<MaterialGroup> pageByMaterialType(Page page) {
       return mapper.pageByMaterialType(page);
    }

    public List<MaterialGroup> groupByMaterialType() {
        return mapper.groupByMaterialType();
    }

    public List<String> getSysList(String accountId) {
        return mapper.getSysList(accountId);
    }

    public Integer getSequence(String parentId, String type) {
        Integer result = super.select(JpaCriteria.builder().
                select("max(sequence)").
                eq("type", type), Integer.class);
        // A maximum sequence of 4 gives 5; when no row matches, the max is null and the result is
        // 1.
        return Optional.ofNullable(result).map(e -> ++e).orElse(1);
    }

    /**
     * Binds the group to the account as a "sys" row, then repeats for its superior, so a whole
     * ancestor chain gets bound. The walk stops at a group whose id is in ids, at a group already
     * bound to the account, or at a superior that selectById cannot find.
     */
    public void addBindGroup(List<String> ids, MaterialGroup materialGroup, String accountId) {
        SysAccountMaterialGroup group = materialGroupService.select(JpaCriteria.builder()
                .eq("groupId", materialGroup.getId())
                .eq("accountId", accountId));
        if (!ids.contains(materialGroup.getId()) && group == null) {
            SysAccountMaterialGroup sysAccountMaterialGroup = new SysAccountMaterialGroup();
            sysAccountMaterialGroup.setId(GuidGenerator.generate());
            sysAccountMaterialGroup.setAppId(getAppId());
            sysAccountMaterialGroup.setCreateTime(new Date());
            sysAccountMaterialGroup.setAccountId(accountId);
            sysAccountMaterialGroup.setGroupId(materialGroup.getId());
            sysAccountMaterialGroup.setParentGroupId(materialGroup.getSuperiorId());
            sysAccountMaterialGroup.setIsDeleted(false);
            sysAccountMaterialGroup.setType("sys");
            mapper.insert(sysAccountMaterialGroup);
            materialGroup = mapper.selectById(materialGroup.getSuperiorId());
            if (materialGroup != null) {
                addBindGroup(ids, materialGroup, accountId);
            }
        }
    }
}
