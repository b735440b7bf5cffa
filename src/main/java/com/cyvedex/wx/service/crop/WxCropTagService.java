package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONObject;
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
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The corp's address-book tags (member tags) of each tenant and the members carrying them, from the host. */
@Service
public class WxCropTagService extends BaseService<WxCropTag> {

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

    /** Replaces the tenant's member tags, and which of these members carry each, by the host's. */
    public void refresh(String accessToken, CropApp cropApp, List<WxCropUser> userList) {
        String appId = cropApp.getAppId();
        Set<String> userIds = userList.stream().map(WxCropUser::getUserId).collect(Collectors.toSet());
        mapper.delete(JpaCriteria.builder().eq("appId", appId));
        userTagMapper.delete(JpaCriteria.builder().eq("appId", appId));
        Date now = new Date();
        for (Object item : cropWxService.getTagList(accessToken)) {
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
            for (String wxUserId : cropWxService.getTagUserIdList(accessToken, tag.getTagId())) {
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
