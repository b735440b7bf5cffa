/*
 * Replaces a tenant's member tags, and which members carry them, with the host's current data. The
 * tag list is fetched first, and if that fails the method logs and returns before anything is
 * deleted. Otherwise it deletes all of the app's tag rows and member-tag rows, then inserts each
 * tag with a new row id. It asks the host for each tag's members and stores only those found in
 * the given user list.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropTag;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserTag;
import com.cyvedex.wx.persistence.crop.WxCropTagMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserTagMapper;
import com.cyvedex.wx.service.CropWxService;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The corp's address-book tags (member tags) of each tenant and the members carrying them, from the host. */
@Service
public class WxCropTagService extends BaseService<WxCropTag> {

    private static final Logger log = LoggerFactory.getLogger(WxCropTagService.class);

    @Autowired
    private WxCropTagMapper mapper;
    @Autowired
    private WxCropUserTagMapper userTagMapper;
    @Autowired
    private CropWxService cropWxService;

    @Override
    public CrudMapper<WxCropTag> getMapper() {
        return mapper;
    }

    /**
     * Replaces the tenant's member tags, and which of these members carry each, by the host's. When the host
     * refuses the tag list (an app without address-book rights), the tags are left as they are.
     */
    public void refresh(String accessToken, CropApp cropApp, List<WxCropUser> userList) {
        String appId = cropApp.getAppId();
        JSONArray tagList;
        try {
            // Fetching first matters: a refused or failed call returns here and leaves the stored
            // tags as they were.
            tagList = cropWxService.getTagList(accessToken);
        } catch (WegoException | RestClientException e) {
            log.warn("member tags of corp {} not readable: {}", cropApp.getCropId(), e.getMessage());
            return;
        }
        // A set of the given member ids makes the membership test per host user a lookup instead
        // of a scan.
        Set<String> userIds = userList.stream().map(WxCropUser::getUserId).collect(Collectors.toSet());
        // Both tables are cleared for the app, so tags and links removed on the host disappear,
        // and every refresh gives new row ids.
        mapper.delete(JpaCriteria.builder().eq("appId", appId));
        userTagMapper.delete(JpaCriteria.builder().eq("appId", appId));
        Date now = new Date();
        for (Object item : tagList) {
            JSONObject json = (JSONObject) item;
            WxCropTag tag = new WxCropTag();
            tag.setId(GuidGenerator.generate());
            tag.setAppId(appId);
            tag.setCropAppId(cropApp.getCropId());
            tag.setTagId(json.getString("tagid"));
            tag.setTagName(json.getString("tagname"));
            tag.setCreateTime(now);
            tag.setIsDeleted(false);
            mapper.insert(tag);
            // Makes one host call per tag to get the ids of its members.
            for (String wxUserId : cropWxService.getTagUserIdList(accessToken, tag.getTagId())) {
                // Members of other tenants, or not in userList, get no link row.
                if (userIds.contains(wxUserId)) {
                    WxCropUserTag userTag = new WxCropUserTag();
                    userTag.setId(GuidGenerator.generate());
                    userTag.setAppId(appId);
                    userTag.setCropAppId(cropApp.getCropId());
                    userTag.setTagId(tag.getTagId());
                    userTag.setUserId(wxUserId);
                    userTag.setCreateTime(now);
                    userTag.setIsDeleted(false);
                    userTagMapper.insert(userTag);
                }
            }
        }
    }
}
