package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.cyvedex.wx.persistence.crop.WxCropCustomerBelongTagMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The corp tags (WxCropCustomerTag ids, the WeChat Work tag ids) on each customer. */
@Service
public class WxCropCustomerBelongTagService extends BaseService<WxCropCustomerBelongTag> {

    @Autowired
    private WxCropCustomerBelongTagMapper mapper;

    @Override
    public CrudMapper<WxCropCustomerBelongTag> getMapper() {
        return mapper;
    }

    /** How many customers carry the tag. */
    public long countByTagId(String tagId) {
        return mapper.selectCount(JpaCriteria.builder().eq("tagId", tagId));
    }

    /** Puts the tag on the customer unless it is there already. */
    public void saveAndRefresh(String customerId, String tagId) {
        if (mapper.selectCount(JpaCriteria.builder().eq("customerId", customerId).eq("tagId", tagId)) == 0) {
            WxCropCustomerBelongTag belongTag = WxCropCustomerBelongTag.of(tagId, customerId);
            belongTag.setAppId(getAppId());
            mapper.insert(belongTag);
        }
    }

    /** Makes the customer's tags exactly these (as the host reports them). */
    public void saveCustomerTags(String appId, String customerId, Collection<String> tagIds) {
        mapper.delete(JpaCriteria.builder().eq("customerId", customerId));
        List<WxCropCustomerBelongTag> list = new ArrayList<>();
        for (String tagId : tagIds) {
            WxCropCustomerBelongTag belongTag = WxCropCustomerBelongTag.of(tagId, customerId);
            belongTag.setAppId(appId);
            list.add(belongTag);
        }
        if (!list.isEmpty()) {
            mapper.insertBatch(list);
        }
    }

    /** The tag ids of each of these customers (customers with none are left out). */
    public Map<String, Set<String>> selectMapByCustomerId(String[] customerIdArray) {
        Map<String, Set<String>> map = new HashMap<>();
        if (customerIdArray == null || customerIdArray.length == 0) {
            return map;
        }
        for (WxCropCustomerBelongTag belongTag : mapper.selectList(JpaCriteria.builder().in("customerId", (Object[]) customerIdArray))) {
            map.computeIfAbsent(belongTag.getCustomerId(), k -> new HashSet<>()).add(belongTag.getTagId());
        }
        return map;
    }
}
