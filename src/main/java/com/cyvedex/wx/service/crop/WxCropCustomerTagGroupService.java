/*
 * Loads the corp's customer tag groups and their tags from the host into a tenant, using the
 * host's ids as row ids. Each group and each tag is looked up by that id and then inserted or
 * updated, and is revived if it had been marked deleted. The ids seen on the host are collected
 * while loading. Only on a full load, with a null tagIdList, does a later sweep mark the tenant's
 * other groups and corp-type tags deleted. Personal tags are left alone.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wechat.model.cron.CropCorporateTagGroupResponse;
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
        for (CropCorporateTagGroupResponse groupResponse : cropWxService.getCorpTagList(accessToken, tagIdList)) {
            // The primary key is the host's group id, so no appId takes part in the lookup, and
            // the row's appId is overwritten below.
            WxCropCustomerTagGroup group = mapper.selectById(groupResponse.getId());
            boolean isNew = group == null;
            if (isNew) {
                group = new WxCropCustomerTagGroup();
                group.setId(groupResponse.getId());
                group.setCreateTime(now);
            }
            group.setAppId(appId);
            group.setCropAppId(cropAppId);
            group.setName(groupResponse.getName());
            group.setCreateAt(groupResponse.getCreateTime());
            group.setSort(groupResponse.getOrder());
            // Clears a deletion flag set by an earlier sweep when the group shows up again on the
            // host.
            group.setIsDeleted(false);
            group.setUpdateTime(now);
            if (isNew) {
                mapper.insert(group);
            } else {
                mapper.update(group);
            }
            // Group and tag ids seen on the host are kept for the sweep at the end.
            groupIds.add(group.getId());
            for (CropCorporateTagGroupResponse.Tag tagResponse : groupResponse.getTagList()) {
                WxCropCustomerTag tag = tagMapper.selectById(tagResponse.getId());
                boolean isNewTag = tag == null;
                if (isNewTag) {
                    tag = new WxCropCustomerTag();
                    tag.setId(tagResponse.getId());
                    tag.setCreateTime(now);
                }
                tag.setAppId(appId);
                tag.setCropAppId(cropAppId);
                tag.setGroupId(group.getId());
                tag.setName(tagResponse.getName());
                tag.setTagTime(tagResponse.getCreateTime());
                tag.setSort(tagResponse.getOrder());
                // Every tag loaded here is set to corp type, which is what lets the sweep below
                // tell host tags from personal ones.
                tag.setType(WxCropCustomerTagType.CROP.value());
                tag.setSource(WxCropCustomerTagSource.WXCROP.value());
                tag.setIsDeleted(false);
                tag.setUpdateTime(now);
                if (isNewTag) {
                    tagMapper.insert(tag);
                } else {
                    tagMapper.update(tag);
                }
                tagIds.add(tag.getId());
            }
        }
        // A filtered load returns only the groups holding the listed tags, so sweeping then would
        // mark every other group deleted. For example, asking for one tag would leave just its
        // group standing. An empty but non-null list also skips the sweep.
        if (tagIdList == null) {
            for (WxCropCustomerTagGroup group : mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false))) {
                if (!groupIds.contains(group.getId())) {
                    // Only the flag is set here, and updateTime keeps its last value.
                    mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).eq("id", group.getId()));
                }
            }
            // Restricting the sweep to corp type keeps personal tags, which the host never
            // returns, out of it.
            for (WxCropCustomerTag tag : tagMapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false)
                    .eq("type", WxCropCustomerTagType.CROP.value()))) {
                if (!tagIds.contains(tag.getId())) {
                    tagMapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).eq("id", tag.getId()));
                }
            }
        }
    }
}
