/*
 * Keeps the table of which members follow which customer in line with what the host reports, and
 * answers queries on it. saveFollowUsers is the sync step for one customer: it matches stored rows
 * against the host's follow_user array, inserts or updates each listed member, and soft-deletes
 * the rest. It also returns the tag ids each member set. Other methods soft-delete a single
 * follow, stamp last follow-up times (a batch runs through Spring's @Async), and pass listings to
 * WxCropCustomerFollowUserMapper.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.WxCropCustomerFollowUserResponse;
import com.cyvedex.wx.model.crop.CustomerUserResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerFollowUserMapper;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which members follow (have added) each customer, with their remarks, as the host reports them. */
@Service
public class WxCropCustomerFollowUserService extends BaseService<WxCropCustomerFollowUser> {

    /** A follow relation whose customer has not been recycled to the high-seas pool. */
    public static final String STATUS_NORMAL = "normal";

    @Autowired
    private WxCropCustomerFollowUserMapper mapper;

    @Override
    public CrudMapper<WxCropCustomerFollowUser> getMapper() {
        return mapper;
    }

    /**
     * Saves the customer's follow members as the host lists them (follow_user of externalcontact/get) and
     * marks the others deleted; returns the corp tag ids each member put on the customer, by userid.
     */
    public Map<String, List<String>> saveFollowUsers(WxCropCustomer customer, JSONArray followUsers) {
        // Stored rows for this customer, deleted ones included, keyed by member userid; if two
        // rows share a userid, only the last one read is kept. Each member matched below is
        // removed, so what remains afterwards are members the host no longer lists.
        Map<String, WxCropCustomerFollowUser> dbMap = new HashMap<>();
        for (WxCropCustomerFollowUser followUser : mapper.selectList(JpaCriteria.builder().eq("customerId", customer.getId()))) {
            dbMap.put(followUser.getUserId(), followUser);
        }
        // LinkedHashMap keeps the host's order of members in the returned map.
        Map<String, List<String>> tagIdMap = new LinkedHashMap<>();
        Date now = new Date();
        if (followUsers != null) {
            for (Object item : followUsers) {
                JSONObject json = (JSONObject) item;
                String wxUserId = json.getString("userid");
                // Removing rather than just reading is what marks this member as still present, so
                // its row escapes the soft-delete loop at the end.
                WxCropCustomerFollowUser followUser = dbMap.remove(wxUserId);
                boolean isNew = followUser == null;
                if (isNew) {
                    followUser = new WxCropCustomerFollowUser();
                    followUser.setId(GuidGenerator.generate());
                    followUser.setAppId(customer.getAppId());
                    followUser.setCustomerId(customer.getId());
                    followUser.setUserId(wxUserId);
                    followUser.setStatus(STATUS_NORMAL);
                    followUser.setCreateTime(now);
                }
                // These fields are overwritten on new and existing rows alike, so a follow that
                // had been soft-deleted is revived with isDeleted false.
                followUser.setCropAppId(customer.getCropAppId());
                followUser.setExternalUserId(customer.getExternalUserId());
                followUser.setRemark(json.getString("remark"));
                followUser.setDescription(json.getString("description"));
                followUser.setCreateAt(json.getLong("createtime"));
                followUser.setCorpName(json.getString("remark_corp_name"));
                JSONArray mobiles = json.getJSONArray("remark_mobiles");
                // Two numbers a and b are stored as "a,b"; an absent or empty array stores null
                // rather than an empty string.
                followUser.setMobiles(mobiles == null || mobiles.isEmpty() ? null : String.join(",", mobiles.toJavaList(String.class)));
                followUser.setAddWay(json.getInteger("add_way"));
                followUser.setOperUserId(json.getString("oper_userid"));
                followUser.setState(json.getString("state"));
                followUser.setIsDeleted(false);
                followUser.setUpdateTime(now);
                if (isNew) {
                    mapper.insert(followUser);
                } else {
                    mapper.update(followUser);
                }
                List<String> tagIds = new ArrayList<>();
                JSONArray tags = json.getJSONArray("tags");
                if (tags != null) {
                    for (Object tag : tags) {
                        JSONObject tagJson = (JSONObject) tag;
                        Integer type = tagJson.getInteger("type");
                        // Keeps only tags of type 1 or of no type, and skips those without tag_id.
                        // For example, [{tag_id:t1,type:1},{tag_id:t2,type:2},{type:1}] yields
                        // [t1].
                        if (tagJson.getString("tag_id") != null && (type == null || type == 1)) {
                            tagIds.add(tagJson.getString("tag_id"));
                        }
                    }
                }
                // Every listed member gets an entry, even an empty list, so a member with no tags
                // can be told apart from one not listed.
                tagIdMap.put(wxUserId, tagIds);
            }
        }
        // Members left in dbMap were not in the host's list. Only those not already deleted are
        // updated, so rows already gone keep their updateTime. When followUsers is null, every
        // stored row of the customer reaches this loop.
        for (WxCropCustomerFollowUser gone : dbMap.values()) {
            if (!Boolean.TRUE.equals(gone.getIsDeleted())) {
                mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).set("updateTime", now).eq("id", gone.getId()));
            }
        }
        return tagIdMap;
    }

    /** Ends the member's follow of the customer (by external id); returns the customer's key, or null. */
    public String deleteByExternalUserId(String externalUserId, String wxUserId) {
        // If several rows match, the most recently updated one supplies the customer key that is
        // returned.
        WxCropCustomerFollowUser followUser = mapper.select(JpaCriteria.builder()
                .eq("externalUserId", externalUserId).eq("userId", wxUserId).orderBy("updateTime DESC"));
        if (followUser == null) {
            return null;
        }
        // This update is not limited to the row read above: every row with this external id and
        // member is marked deleted.
        mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).set("updateTime", new Date())
                .eq("externalUserId", externalUserId).eq("userId", wxUserId));
        return followUser.getCustomerId();
    }

    public WxCropCustomerFollowUser selectByCustIdAndWxUserId(String customerId, String wxUserId) {
        // isDeleted is not filtered, so a soft-deleted follow can be returned.
        return mapper.select(JpaCriteria.builder().eq("customerId", customerId).eq("userId", wxUserId));
    }

    /** The members following the customer now. */
    public List<WxCropCustomerFollowUser> selectListByCustomerId(String customerId) {
        return mapper.selectList(JpaCriteria.builder().eq("customerId", customerId).eq("isDeleted", false));
    }

    /** The tenant's members following the customer now. */
    public List<WxCropUser> selectListByCustomerId(String customerId, String appId) {
        return mapper.selectUserListByCustomerId(customerId, appId);
    }

    /** The members following these customers now, with the members' names. */
    public List<WxCropCustomerFollowUserResponse> selectListByCustomerIdList(List<String> customerIdList, String appId) {
        if (customerIdList == null || customerIdList.isEmpty()) {
            return new ArrayList<>();
        }
        // A null or empty list returns a new empty list above without querying.
        return mapper.selectListByCustomerIdList(customerIdList, appId);
    }

    /** The members following the customer now, a page of them. */
    public List<CustomerUserResponse> selectUserPageWhoAddedCustomer(String customerId, String appId, Page page) {
        return mapper.selectUserPageWhoAddedCustomer(customerId, appId, page);
    }

    /** The present follow relations of the tenant not recycled, except those of these members. */
    public List<WxCropCustomerFollowUser> selectListNotRecycled(String appId, List<String> wxUserIdList) {
        return mapper.selectListNotRecycled(appId, wxUserIdList);
    }

    /** Stamps now as the last follow-up of the customer by this member, or by every member when wxUserId is null. */
    public void updateLastFollowTime(String customerId, String wxUserId) {
        // set adds to the update's SET part and eq to its WHERE part. isDeleted is not filtered,
        // so deleted follows are stamped too.
        JpaCriteria criteria = JpaCriteria.builder().set("lastFollowTime", new Date()).eq("customerId", customerId);
        if (wxUserId != null) {
            criteria.eq("userId", wxUserId);
        }
        mapper.updateSelective(criteria);
    }

    /** Stamps the last conversation times, keyed "userid,customerKey". */
    @Async
    public void updateLastFollowTimeByConversationAsync(Map<String, Date> userLastSendTimeMap) {
        for (Map.Entry<String, Date> entry : userLastSendTimeMap.entrySet()) {
            // The key is split at the first comma only, so a customer key that contains commas
            // stays whole; a key with no comma gives a one-element array, and keys[1] then throws
            // ArrayIndexOutOfBoundsException.
            String[] keys = entry.getKey().split(",", 2);
            // Runs one update per entry, matching member and customer regardless of isDeleted.
            mapper.updateSelective(JpaCriteria.builder().set("lastFollowTime", entry.getValue())
                    .eq("userId", keys[0]).eq("customerId", keys[1]));
        }
    }
}
