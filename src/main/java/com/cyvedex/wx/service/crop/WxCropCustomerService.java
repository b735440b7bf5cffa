package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.crop.CustomerGroupListResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.mq.WxCropCustomerSender;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The customers (WeChat Work external contacts) of each tenant, kept in step with the host, with the
 * members following them and the corp tags those members put on them.
 */
@Service
public class WxCropCustomerService extends BaseService<WxCropCustomer> {

    @Autowired
    private WxCropCustomerMapper mapper;
    @Autowired
    private WxCropCustomerFollowUserService followUserService;
    @Autowired
    private WxCropCustomerBelongTagService belongTagService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropCustomerSender customerSender;

    @Override
    public CrudMapper<WxCropCustomer> getMapper() {
        return mapper;
    }

    /**
     * Loads one customer from the host into the current tenant, with its follow members and their tags, and
     * announces it on the customer queue (naming wxUserId, the member the change is about, if any). Returns
     * the customer as saved, in a one-element list.
     */
    public List<WxCropCustomer> refresh(String accessToken, String cropAppId, String externalUserId, String wxUserId) {
        JSONObject json = cropWxService.getExternalContact(accessToken, externalUserId);
        List<WxCropCustomer> list = new ArrayList<>();
        list.add(save(json, getAppId(), cropAppId, wxUserId));
        return list;
    }

    /** Loads into the current tenant every customer of these members, as the host has them now. */
    public List<WxCropCustomer> refreshByUser(String accessToken, String cropAppId, List<WxCropUser> userList) {
        String appId = getAppId();
        Set<String> externalUserIds = new LinkedHashSet<>();
        for (WxCropUser user : userList) {
            externalUserIds.addAll(cropWxService.getExternalContactIdList(accessToken, user.getUserId()));
        }
        List<WxCropCustomer> list = new ArrayList<>();
        for (String externalUserId : externalUserIds) {
            list.add(save(cropWxService.getExternalContact(accessToken, externalUserId), appId, cropAppId, null));
        }
        return list;
    }

    private WxCropCustomer save(JSONObject json, String appId, String cropAppId, String wxUserId) {
        JSONObject contact = json.getJSONObject("external_contact");
        JSONArray followUsers = json.getJSONArray("follow_user");
        String externalUserId = contact.getString("external_userid");
        Date now = new Date();
        WxCropCustomer customer = selectByExternalUserId(externalUserId, appId);
        boolean isNew = customer == null;
        if (isNew) {
            customer = new WxCropCustomer();
            customer.setId(GuidGenerator.generate());
            customer.setAppId(appId);
            customer.setExternalUserId(externalUserId);
            customer.setCreateTime(now);
        }
        customer.setCropAppId(cropAppId);
        customer.setName(contact.getString("name"));
        customer.setAvatar(contact.getString("avatar"));
        customer.setType(contact.getInteger("type"));
        customer.setGender(contact.getInteger("gender"));
        customer.setUnionId(contact.getString("unionid"));
        customer.setPosition(contact.getString("position"));
        customer.setCorpName(contact.getString("corp_name"));
        customer.setCorpFullName(contact.getString("corp_full_name"));
        JSONObject profile = contact.getJSONObject("external_profile");
        customer.setExternalProfile(profile == null ? null : profile.toJSONString());
        if (followUsers != null && !followUsers.isEmpty()) {
            JSONObject first = followUsers.getJSONObject(0);
            customer.setUserId(first.getString("userid"));
            customer.setCreateAt(first.getLong("createtime"));
        }
        customer.setIsDeleted(followUsers == null || followUsers.isEmpty());
        customer.setUpdateTime(now);
        if (isNew) {
            mapper.insert(customer);
        } else {
            mapper.update(customer);
        }
        Map<String, List<String>> tagIdMap = followUserService.saveFollowUsers(customer, followUsers);
        Set<String> tagIds = new LinkedHashSet<>();
        tagIdMap.values().forEach(tagIds::addAll);
        belongTagService.saveCustomerTags(appId, customer.getId(), tagIds);
        // the listener revives the customer's copy: not for one whom no member follows any more
        if (!customer.getIsDeleted()) {
            customerSender.send(customerSender.of(appId, customer.getId(), wxUserId, tagIds));
        }
        return customer;
    }

    public WxCropCustomer selectByExternalUserId(String externalUserId, String appId) {
        return mapper.select(JpaCriteria.builder().eq("externalUserId", externalUserId).eq("appId", appId));
    }

    /** The tenant's customer whose mobile (as a member noted it) is this phone, deleted or not as asked. */
    public WxCropCustomer selectByPhone(String phone, String appId, Boolean isDeleted) {
        return mapper.select(JpaCriteria.builder().eq("mobile", phone).eq("appId", appId).eq("isDeleted", isDeleted));
    }

    public WxCropCustomer selectByUnionId(String unionId) {
        return mapper.select(JpaCriteria.builder().eq("unionId", unionId).eq("isDeleted", false)
                .orderBy("updateTime DESC"));
    }

    /** The customer group chats this customer is in. */
    public List<CustomerGroupListResponse> selectGroupPage(String customerId, Page page) {
        return mapper.selectGroupPage(customerId, page);
    }

    /** The customers followed by members other than these (not yet recycled to the pool), by customer. */
    public Map<String, List<WxCropCustomerFollowUser>> selectNotRecycled(String appId, List<String> wxUserIdList) {
        return followUserService.selectListNotRecycled(appId, wxUserIdList).stream()
                .collect(Collectors.groupingBy(WxCropCustomerFollowUser::getCustomerId));
    }
}
