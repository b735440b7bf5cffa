/*
 * Manages customer tag groups and their tags and keeps the local tables in step with the WeChat
 * corporate tag service through WechatCronHelper. saveOrUpdate compares an incoming group with its
 * stored copy and then sorts its tags into new, changed and removed sets. New tags are created
 * remotely in one request and then saved through saveGroupAndTagAfterSync. Changed and removed
 * tags are sent to WeChat first and written locally only when the remote call returns 0.
 * listByGroup reads groups, their tags from BehaviorTagService and one business's tag links to
 * build a tree for display.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Collects;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerTagRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.persistence.BehaviorTagGroupMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BehaviorTagGroupService extends BaseService<BehaviorTagGroup> {

    @Autowired
    private BehaviorTagGroupMapper mapper;

    @Autowired
    private BehaviorTagService behaviorTagService;

    @Autowired
    private BusinessBelongBehaviorTagService businessBelongBehaviorTagService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Override
    public CrudMapper<BehaviorTagGroup> getMapper() {
        return mapper;
    }

    /**
     * Next group sequence is the highest stored sequence plus one, so 7 gives 8. With no rows the
     * max is null and the result is 1.
     */
    public Long getSequence() {
        Long result = super.select(JpaCriteria.builder().select("max(sequence)"), Long.class);
        return Optional.ofNullable(result).map(e -> e + 1).orElse(1L);
    }

    /**
     * Matches on WeChat group ids, not local ids, and includes deleted rows because no isDeleted
     * filter is applied.
     */
    public List<BehaviorTagGroup> selectListByGroupIdList(List<String> wxGroupIdList) {
        return mapper.selectList(JpaCriteria.builder().in("wxGroupId", wxGroupIdList.toArray()));
    }

    public List<BehaviorTagGroup> page(Page page) {
        return mapper.page(page);
    }

    /**
     * The transaction covers only the database writes, so edits already sent to WeChat stay in
     * place if a later step throws. The access token comes from the contact app of the current
     * appId.
     */
    @Transactional
    public void saveOrUpdate(BehaviorTagGroup group) {
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        // A blank id means a new group, so groupDb stays null and the group-level edit is skipped.
        BehaviorTagGroup groupDb = null;
        if (StringUtils.isNotBlank(group.getId())) {
            groupDb = mapper.selectById(group.getId());
        }
        Map<String, BehaviorTag> tagMap = new HashMap<>();
        if (groupDb != null) {
            List<BehaviorTag> tagListDb = behaviorTagService.selectListByGroupId(groupDb.getId());
            // Stored tags keyed by local id. Each matched incoming tag is removed from this map,
            // so whatever remains after the loop is treated as deleted.
            tagMap = Collects.of(tagListDb).toMap(BehaviorTag::getId, e -> e);
            // 比较sequence和name
            long sequence = Optional.ofNullable(group.getSequence()).orElse(0L);
            long sequenceDb = Optional.ofNullable(groupDb.getSequence()).orElse(0L);
            if (sequence != sequenceDb || !StringUtils.equals(group.getName(), groupDb.getName())) {
                wechatCronHelper.editCropTag(accessToken, groupDb.getWxGroupId(), group.getName(), sequence);
                groupDb.setName(group.getName());
                groupDb.setSequence(sequence);
                groupDb.setUpdateTime(new Date());
                mapper.update(groupDb);
            }
        }
        List<BehaviorTag> insertTagList = new LinkedList<>();
        List<BehaviorTag> updateTagList = new LinkedList<>();
        List<BehaviorTag> tagList = group.getTagList();
        for (int index = 0; index < tagList.size(); index++) {
            BehaviorTag tag = tagList.get(index);
            String tagId = tag.getId();
            // A tag without a sequence takes its 1-based list position, so the third tag in the
            // list gets 3.
            long sequence = tag.getSequence() == null ? index + 1 : tag.getSequence();
            // An id that is blank or not among the group's stored tags sends the tag to the insert
            // path, which uses the incoming object as it is.
            if (StringUtils.isNotBlank(tagId) && tagMap.containsKey(tagId)) {
                BehaviorTag tagDb = tagMap.get(tagId);
                tagDb.setName(tag.getName());
                tagDb.setScore(tag.getScore());
                // 排序
                tagDb.setSequence(sequence);
                updateTagList.add(tagDb);
                tagMap.remove(tagId);
            } else {
                // 排序
                tag.setSequence(sequence);
                insertTagList.add(tag);
            }
        }
        // 处理新增
        if (insertTagList.size() > 0) {
            CropCustomerTagRequest tagRequest = new CropCustomerTagRequest();
            tagRequest.setGroupId(group.getWxGroupId());
            tagRequest.setGroupName(group.getName());
            tagRequest.setCreateTime(group.getWxGroupTime());
            tagRequest.setOrder(group.getSequence());

            List<CropCustomerTagRequest.Tag> wxTagList = new LinkedList<>();
            for (BehaviorTag tag : insertTagList) {
                CropCustomerTagRequest.Tag wxTag = new CropCustomerTagRequest.Tag();
                wxTag.setId(tag.getWxTagId());
                wxTag.setName(tag.getName());
                wxTag.setOrder(tag.getSequence());
                wxTag.setCreateTime(tag.getWxTagTime());
                wxTagList.add(wxTag);
            }
            tagRequest.setTagList(wxTagList);
            tagRequest.setAccessToken(accessToken);
            CropCustomerTagResponse result = wechatCronHelper.addCropTag(tagRequest);
            // 保存新增成功服务端的tag
            saveGroupAndTagAfterSync(result, insertTagList);
        }
        // 处理更新
        if (updateTagList.size() > 0) {
            for (BehaviorTag tag : updateTagList) {
                // 修改微信服务端的标签
                int result = wechatCronHelper.editCropTag(accessToken, tag.getWxTagId(), tag.getName(), tag.getSequence());
                // A tag is saved locally only when WeChat returns 0. On any other result the
                // stored row keeps its old name, score and sequence.
                if (result == 0) {
                    behaviorTagService.updateSelective(tag);
                }
            }
        }
        // 处理删除
        if (tagMap.size() > 0) {
            List<BehaviorTag> delTagList = tagMap.values().stream().collect(Collectors.toList());
            List<String> wxTagIdList = Collects.of(delTagList).toList(BehaviorTag::getWxTagId);
            // 删除微信服务端的标签
            int result = wechatCronHelper.delCropTag(accessToken, wxTagIdList, null);
            if (result == 0) {
                for (String tagId : tagMap.keySet()) {
                    behaviorTagService.updateDelete(tagId);
                }
            }
        }
    }

    /**
     * Looks up the local group by the current appId and the group name WeChat returned, and
     * creates it from the response when it is absent. Each new tag then takes the WeChat id and
     * creation time of the response tag with the same name, and is inserted under that group.
     */
    private void saveGroupAndTagAfterSync(CropCustomerTagResponse result, List<BehaviorTag> insertTagList) {
        BehaviorTagGroup tagGroup = super.select(JpaCriteria.builder().eq("appId", getAppId()).eq("name", result.getGroupName()).eq("isDeleted", false));
        if (tagGroup == null) {
            tagGroup = new BehaviorTagGroup();
            tagGroup.setWxGroupId(result.getGroupId());
            tagGroup.setWxGroupTime(result.getCreateTime());
            tagGroup.setName(result.getGroupName());
            tagGroup.setSequence(result.getOrder());
            super.insert(tagGroup);
        }
        List<CropCustomerTagResponse.Tag> wxTagList = result.getTagList();
        Map<String, CropCustomerTagResponse.Tag> wxTagMap = Collects.of(wxTagList).toMap(CropCustomerTagResponse.Tag::getName);

        for (BehaviorTag tag : insertTagList) {
            String name = tag.getName();
            CropCustomerTagResponse.Tag wxTag = wxTagMap.get(name);
            tag.setWxTagId(wxTag.getId());
            tag.setWxTagTime(wxTag.getCreateTime());
            // Stores the local group id here rather than the WeChat group id.
            tag.setGroupId(tagGroup.getId());
            behaviorTagService.insert(tag);
        }
    }

    // 按标签组返回标签列表，并标记该业务已选中的标签
    public List<Bootmap> listByGroup(String businessId){
        // Groups of the current app come with the highest sequence first, then the newest
        // createTime. With no groups the result is an empty list.
        List<Bootmap> resultList = new LinkedList<>();
        JpaCriteria criteria = JpaCriteria.builder().eq("isDeleted", false).eq("appId",getAppId()).orderBy("sequence desc, createTime desc");
        List<BehaviorTagGroup> groupList = this.selectList(criteria);
        Map<String,BehaviorTagGroup> groupMap = new HashMap<>();
        if(groupList != null &&  groupList.size() > 0){
            List<String> groupIdList = new LinkedList<>();
            for(BehaviorTagGroup g:groupList){
                groupIdList.add(g.getId());
                groupMap.put(g.getId(), g);
            }
            Map<String,List<BehaviorTag>> tagMap = behaviorTagService.selectListToMapByGroupIds(groupIdList);

            // These are the links of this business to tags. A tag is checked when its local id
            // appears among them. When lists is null, isCheck is left unchanged.
            List<BusinessBelongBehaviorTag> lists = businessBelongBehaviorTagService.selectList(JpaCriteria.builder().eq("businessId",businessId));
            if(lists != null){
                List<String> results = lists.stream().map(BusinessBelongBehaviorTag::getBehaviorTagId).collect(Collectors.toList());
                // Walks every group's tag list in tagMap and sets isCheck on each tag.
                for(String tagId : tagMap.keySet()){
                    List<BehaviorTag> tagList = tagMap.get(tagId);
                    for(BehaviorTag tag :tagList){
                        tag.setIsCheck(results.contains(tag.getId()));
                    }

                }
            }



            for(BehaviorTagGroup g:groupList){
                String groupId = g.getId();
                Bootmap group = new Bootmap();
                group.put("id", groupId);
                group.put("name", g.getName());
                group.put("wxGroupId", g.getWxGroupId());
                group.put("wxGroupTime", g.getWxGroupTime());
                group.put("sequence", g.getSequence());
                // A group with no live tags gets no tagList entry at all, rather than an empty
                // list.
                if(tagMap.containsKey(groupId)){
                    group.put("tagList", tagMap.get(groupId));
                }
                resultList.add(group);
            }

        }
        return resultList;
    }
}
