package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.cyvedex.wx.persistence.crop.WxCropUserExternalAttrMapper;
import com.simple.mybatis.JpaCriteria;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The external attributes (shown to customers on the WeChat Work profile) of each member (WxCropUser key). */
@Service
public class WxCropUserExternalAttrService extends BaseService<WxCropUserExternalAttr> {

    @Autowired
    private WxCropUserExternalAttrMapper mapper;

    @Override
    public CrudMapper<WxCropUserExternalAttr> getMapper() {
        return mapper;
    }

    /** The tenant's attributes of this type and name, of every member. */
    public List<WxCropUserExternalAttr> selectListByTypeAndName(Integer type, String name) {
        return mapper.selectList(JpaCriteria.builder().eq("appId", getAppId()).eq("type", type).eq("name", name)
                .eq("isDeleted", false));
    }

    /**
     * Gives each member of attr.userIdList the attribute (by type and name), adding it or replacing its values;
     * an attr with no value (the controller's delete) takes the attribute off them.
     */
    public void saveAttr(WxCropUserExternalAttr attr) {
        if (attr.getUserIdList() == null) {
            return;
        }
        String appId = getAppId();
        Date now = new Date();
        boolean deleted = StringUtils.isAllBlank(attr.getTextValue(), attr.getWebTitle(), attr.getWebUrl(),
                attr.getProgramAppId(), attr.getProgramPagePath(), attr.getProgramTitle());
        for (String userId : attr.getUserIdList()) {
            WxCropUserExternalAttr row = mapper.select(JpaCriteria.builder().eq("appId", appId).eq("userId", userId)
                    .eq("type", attr.getType()).eq("name", attr.getName()));
            boolean isNew = row == null;
            if (isNew) {
                row = new WxCropUserExternalAttr();
            }
            String id = isNew ? GuidGenerator.generate() : row.getId();
            Date createTime = isNew ? now : row.getCreateTime();
            BeanUtils.copyProperties(attr, row);
            row.setId(id);
            row.setAppId(appId);
            row.setUserId(userId);
            row.setCreateTime(createTime);
            row.setUpdateTime(now);
            row.setIsDeleted(deleted);
            if (isNew) {
                mapper.insert(row);
            } else {
                mapper.update(row);
            }
        }
    }

    /**
     * The tenant's attributes, one per type and name, each with the members (WxCropUser keys) who have it in
     * userIdList; only the attributes of these members when given.
     */
    public List<WxCropUserExternalAttr> listJoinUser(String appId, List<String> userIdList) {
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false).orderBy("createTime");
        if (userIdList != null && !userIdList.isEmpty()) {
            criteria.in("userId", userIdList.toArray());
        }
        Map<String, WxCropUserExternalAttr> groups = new LinkedHashMap<>();
        for (WxCropUserExternalAttr attr : mapper.selectList(criteria)) {
            WxCropUserExternalAttr group = groups.computeIfAbsent(attr.getType() + ":" + attr.getName(), k -> {
                attr.setUserIdList(new ArrayList<>());
                return attr;
            });
            group.getUserIdList().add(attr.getUserId());
        }
        return new ArrayList<>(groups.values());
    }
}
