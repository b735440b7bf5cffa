/*
 * Stores customer tags that belong to tag groups and offers queries by group, business, state and
 * WeChat tag id, plus a refresh that pulls the full tag list from WeChat. refresh builds fresh
 * group and tag objects from the response and soft-deletes local groups and tags whose WeChat ids
 * no longer appear. It then upserts groups through saveGroupList and uses the returned map from
 * WeChat group id to local group id to attach tags before saveList upserts them. Both save methods
 * work in batches of 100 and choose between insert and update by WeChat id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.util.Collects;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCorporateTagGroupResponse;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.persistence.BehaviorTagGroupMapper;
import com.cyvedex.wxscrm.persistence.BehaviorTagMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BehaviorTagService extends BaseService<BehaviorTag> {

    @Autowired
    private BehaviorTagMapper mapper;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private BehaviorTagGroupService behaviorTagGroupService;

    @Autowired
    private BehaviorTagService behaviorTagService;

    @Autowired
    private BehaviorTagGroupMapper behaviorTagGroupMapper;

    @Autowired
    private BehaviorTagMapper behaviorTagMapper;

    @Override
    public CrudMapper<BehaviorTag> getMapper() {
        return mapper;
    }

    /**
     * Soft-deletes every tag of the group in one update by setting isDeleted; the rows are kept.
     */
    public int updateDelByGroupId(String groupId){
        return mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).eq("groupId", groupId));
    }

    public List<BehaviorTag> selectListTag(){
        return mapper.selectList(JpaCriteria.builder().eq("isDeleted", false).eq("appId",getAppId()));
    }

    /**
     * Next sequence within one group is that group's max sequence plus one, so 4 gives 5, or 1
     * when the group has no rows. Deleted tags count too, since no isDeleted filter is used.
     */
    public Integer getSequence(String groupId) {
        Integer result = super.select(JpaCriteria.builder().select("max(sequence)").eq("groupId", groupId), Integer.class);
        return Optional.ofNullable(result).map(e -> e + 1).orElse(1);
    }

    public List<BehaviorTag> selectListByGroupId(String groupId) {
        return mapper.selectList(JpaCriteria.builder().eq("groupId", groupId).eq("isDeleted", false).orderBy("sequence desc, createTime desc"));
    }

    public List<BehaviorTag> selectListByBusinessId(String businessId) {
        return mapper.selectListByBusinessId(businessId);
    }

    public List<BehaviorTag> selectListByBusinessIdList(List<String> businessIdList) {
        return mapper.selectListByBusinessIdList(businessIdList);
    }

    public List<BehaviorTag> selectListByWxTagIdList(List<String> wxTagIdList) {
        return mapper.selectList(JpaCriteria.builder().in("wxTagId", wxTagIdList.toArray()));
    }

    public BehaviorTag selectByNameAndGroupName(String groupName,String tagName,String appId){
       return mapper.selectByNameAndGroupName(groupName,tagName, appId);
    }

    public List<BehaviorTag> selectListJoinGroup(String appId){
        return mapper.selectListJoinGroup(appId);
    }

    /**
     * Groups tags by local groupId in a LinkedHashMap. Groups appear in the order their first tag
     * comes back from the query, sorted by sequence desc then createTime desc, and each list keeps
     * that order. Groups without live tags have no key.
     */
    public Map<String, List<BehaviorTag>> selectListToMapByGroupIds(List<String> groupIdList) {
        Map<String, List<BehaviorTag>> map = new LinkedHashMap<>();
        JpaCriteria criteria = JpaCriteria.builder().in("groupId", groupIdList.toArray()).eq("isDeleted", false).orderBy("sequence desc, createTime desc");
        List<BehaviorTag> list = super.selectList(criteria);
        if (list != null && list.size() > 0) {
            for (BehaviorTag tag : list) {
                String groupId = tag.getGroupId();
                if (!map.containsKey(groupId)) {
                    map.put(groupId, new LinkedList<>());
                }
                map.get(groupId).add(tag);
            }
        }
        return map;
    }

    public List<BehaviorTag> selectListByStateId(String stateId) {
        return mapper.selectListByStateId(stateId);
    }

    /**
     * tidList is passed to the WeChat list call, and local rows are read for the current appId.
     * The order of steps matters: deletions run before the upserts, and groups are saved before
     * tags because tags need the local group ids.
     */
    public void refresh(String accessToken,String appId, List<String> tidList) {
        // 标签库中的GroupList和TagList
        List<BehaviorTagGroup> tagGroupListDb = behaviorTagGroupService.selectList(JpaCriteria.builder().eq("isDeleted", false).eq("appId", getAppId()));
        List<String> wxGroupIdListDb = Collects.of(tagGroupListDb).toList(BehaviorTagGroup::getWxGroupId);
        // 标签
        List<BehaviorTag> tagListDb = behaviorTagService.selectList(JpaCriteria.builder().eq("isDeleted", false).eq("appId", getAppId()));
        // Both id lists start as every live WeChat id held locally. Ids seen in the WeChat
        // response are removed below, so what remains are groups and tags WeChat no longer has.
        List<String> wxTagIdListDb = Collects.of(tagListDb).toList(BehaviorTag::getWxTagId);

        List<BehaviorTagGroup> groupList = new LinkedList<>();
        List<BehaviorTag> tagList = new LinkedList<>();
        List<CropCorporateTagGroupResponse> respList = wechatCronHelper.listCropTag(accessToken, tidList);
        for (CropCorporateTagGroupResponse resp : respList) {
            String wxGroupId = resp.getId();
            BehaviorTagGroup group = new BehaviorTagGroup();
            // A fresh GUID is set here. saveGroupList replaces it with the stored id when the
            // WeChat group already exists locally.
            group.setId(GuidGenerator.generate());
            group.setName(resp.getName());
            group.setWxGroupId(wxGroupId);
            group.setWxGroupTime(resp.getCreateTime());
            group.setSequence(resp.getOrder());
            groupList.add(group);

            List<CropCorporateTagGroupResponse.Tag> respTagList = resp.getTagList();
            for (CropCorporateTagGroupResponse.Tag respTag : respTagList) {
                String wxTagId = respTag.getId();
                BehaviorTag tag = new BehaviorTag();
                // At this point a tag carries only the WeChat group id. The local groupId is
                // filled in after saveGroupList.
                tag.setWxGroupId(group.getWxGroupId());
                tag.setWxTagId(wxTagId);
                tag.setName(respTag.getName());
                tag.setSequence(respTag.getOrder());
                tagList.add(tag);
                // 如果标签库中存在，则移除，最后wxTagIdListDb则代表删除的标签
                if (wxTagIdListDb.contains(wxTagId)) {
                    wxTagIdListDb.remove(wxTagId);
                }
            }
            // 如果标签组在库中存在，则移除微信中存在的
            if (wxGroupIdListDb.contains(wxGroupId)) {
                wxGroupIdListDb.remove(wxGroupId);
            }
        }
        // Leftover ids are soft-deleted with updateTime stamped, in one update for groups and one
        // for tags.
        if (wxGroupIdListDb.size() > 0) {
           JpaCriteria criteria = JpaCriteria.builder().set("isDeleted", true).set("updateTime", new Date()).in("wxGroupId", wxGroupIdListDb.toArray());
            behaviorTagGroupMapper.updateSelective(criteria);
        }
        if (wxTagIdListDb.size() > 0) {
            JpaCriteria criteria = JpaCriteria.builder().set("isDeleted", true).set("updateTime", new Date()).in("wxTagId", wxTagIdListDb.toArray());
            behaviorTagMapper.updateSelective(criteria);
        }
        Map<String, String> groupIdMap = saveGroupList(groupList);
        for (BehaviorTag tag : tagList) {
            // 设置group的id由于是通过微信的wxGroupId关联，所以此时需要在groupIdMap中获取到对应的group的id
            tag.setGroupId(groupIdMap.get(tag.getWxGroupId()));
        }
        saveList(tagList);
    }

    /**
     * Upserts groups by WeChat group id and returns a map from WeChat group id to local id, for
     * example {wxA -> id1}. A null or empty list returns an empty map. A group whose WeChat id is
     * not yet in the map is inserted and its id recorded, so a repeated WeChat id later in the
     * list is updated rather than inserted twice.
     */
    public Map<String, String> saveGroupList(List<BehaviorTagGroup> groupList) {
        Map<String, String> groupIdMap = new HashMap<>();
        if (groupList == null || groupList.isEmpty()) {
            return groupIdMap;
        }
        BatchExecutor.builder(groupList, 100).consume(list -> {
            List<String> wxGroupIdList = groupList.stream().map(BehaviorTagGroup::getWxGroupId).collect(Collectors.toList());
            List<BehaviorTagGroup> groupListDb = behaviorTagGroupService.selectListByGroupIdList(wxGroupIdList);
            // Collectors.toMap throws IllegalStateException if two stored groups share a WeChat
            // group id.
            Map<String, String> map = groupListDb.stream().collect(Collectors.toMap(BehaviorTagGroup::getWxGroupId, GenericDomain::getId));
            groupIdMap.putAll(map);
            list.forEach(e -> {
                String id = groupIdMap.get(e.getWxGroupId());
                if (StringUtils.isBlank(id)) {
                    behaviorTagGroupService.insert(e);
                    groupIdMap.put(e.getWxGroupId(), e.getId());
                } else {
                    // An update reuses the stored id and also stamps updateTime and the current
                    // appId.
                    e.setId(id);
                    e.setUpdateTime(new Date());
                    e.setAppId(getAppId());
                    behaviorTagGroupService.updateSelective(e);
                }
            });
        });
        return groupIdMap;
    }
    /**
     * The same upsert as saveGroupList but for tags, keyed by WeChat tag id, with each batch of
     * 100 querying only its own ids. Nothing is returned, and updated rows get updateTime but no
     * appId.
     */
    public void saveList(List<BehaviorTag> tagList) {
        Map<String, String> tagIdMap = new HashMap<>();
        if (tagList == null || tagList.isEmpty()) {
            return;
        }
        BatchExecutor.builder(tagList, 100).consume(list -> {
            List<String> wxTagIdList = list.stream().map(BehaviorTag::getWxTagId).collect(Collectors.toList());
            List<BehaviorTag> tagListDb = selectListByWxTagIdList(wxTagIdList);
            // As with groups, stored rows that share a WeChat tag id make toMap throw.
            Map<String, String> map = tagListDb.stream().collect(Collectors.toMap(BehaviorTag::getWxTagId, GenericDomain::getId));
            tagIdMap.putAll(map);
            list.forEach(e -> {
                String id = tagIdMap.get(e.getWxTagId());
                if (StringUtils.isBlank(id)) {
                    insert(e);
                    tagIdMap.put(e.getWxTagId(), e.getId());
                } else {
                    e.setId(id);
                    e.setUpdateTime(new Date());
                    updateSelective(e);
                }
            });
        });
    }
}
