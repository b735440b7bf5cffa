package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTagGroup;
import com.cyvedex.wx.enums.WxCropCustomerTagSource;
import com.cyvedex.wx.enums.WxCropCustomerTagType;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTagGroupMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTagMapper;
import com.cyvedex.wx.service.CropWxService;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The corp's customer tag groups and their tags (id = WeChat Work id), kept in step with the host. */
@Service
public class WxCropCustomerTagGroupService extends BaseService<WxCropCustomerTagGroup> {

    @Autowired
    private WxCropCustomerTagGroupMapper mapper;
    @Autowired
    private WxCropCustomerTagMapper tagMapper;
    @Autowired
    private CropWxService cropWxService;

    @Override
    public CrudMapper<WxCropCustomerTagGroup> getMapper() {
        return mapper;
    }

    /**
     * Loads the corp tag groups with their tags from the host into the tenant (only those of tagIdList when it
     * is given); with no list, groups and corp tags gone from the host are marked deleted.
     */
    public void refresh(String accessToken, String cropAppId, String appId, List<String> tagIdList) {
        Date now = new Date();
        Set<String> groupIds = new HashSet<>();
        Set<String> tagIds = new HashSet<>();
        for (Object item : cropWxService.getCorpTagList(accessToken, tagIdList)) {
            JSONObject groupJson = (JSONObject) item;
            WxCropCustomerTagGroup group = mapper.selectById(groupJson.getString("group_id"));
            boolean isNew = group == null;
            if (isNew) {
                group = new WxCropCustomerTagGroup();
                group.setId(groupJson.getString("group_id"));
                group.setCreateTime(now);
            }
            group.setAppId(appId);
            group.setCropAppId(cropAppId);
            group.setName(groupJson.getString("group_name"));
            group.setCreateAt(groupJson.getLong("create_time"));
            group.setSort(groupJson.getLong("order"));
            group.setIsDeleted(Boolean.TRUE.equals(groupJson.getBoolean("deleted")));
            group.setUpdateTime(now);
            if (isNew) {
                mapper.insert(group);
            } else {
                mapper.update(group);
            }
            groupIds.add(group.getId());
            JSONArray tags = groupJson.getJSONArray("tag");
            for (Object tagItem : tags == null ? new JSONArray() : tags) {
                JSONObject tagJson = (JSONObject) tagItem;
                WxCropCustomerTag tag = tagMapper.selectById(tagJson.getString("id"));
                boolean isNewTag = tag == null;
                if (isNewTag) {
                    tag = new WxCropCustomerTag();
                    tag.setId(tagJson.getString("id"));
                    tag.setCreateTime(now);
                }
                tag.setAppId(appId);
                tag.setCropAppId(cropAppId);
                tag.setGroupId(group.getId());
                tag.setName(tagJson.getString("name"));
                tag.setTagTime(tagJson.getLong("create_time"));
                tag.setSort(tagJson.getLong("order"));
                tag.setType(WxCropCustomerTagType.CROP.value());
                tag.setSource(WxCropCustomerTagSource.WXCROP.value());
                tag.setIsDeleted(Boolean.TRUE.equals(tagJson.getBoolean("deleted")));
                tag.setUpdateTime(now);
                if (isNewTag) {
                    tagMapper.insert(tag);
                } else {
                    tagMapper.update(tag);
                }
                tagIds.add(tag.getId());
            }
        }
        if (tagIdList == null) {
            for (WxCropCustomerTagGroup group : mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false))) {
                if (!groupIds.contains(group.getId())) {
                    mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).eq("id", group.getId()));
                }
            }
            for (WxCropCustomerTag tag : tagMapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false)
                    .eq("type", WxCropCustomerTagType.CROP.value()))) {
                if (!tagIds.contains(tag.getId())) {
                    tagMapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).eq("id", tag.getId()));
                }
            }
        }
    }
}
