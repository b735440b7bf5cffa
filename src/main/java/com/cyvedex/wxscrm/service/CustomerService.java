/*
 * Manages customer records of the current app and keeps them in step with the enterprise WeChat
 * customer data. Listing methods pass a Page of filters to CustomerMapper, adding the current app
 * id where the query needs it. saveList inserts or updates customers in batches and returns the
 * ids stored. updateCustomer writes edited fields to the local customer and to the WxCropCustomer
 * row, pushes them to WeChat for one or every follow user, and copies each accepted push into the
 * follow-user row. selectForGroupSend builds an unpaged filter for group sending.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTagMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.enums.CustomerStatus;
import com.cyvedex.wxscrm.model.request.GroupSendCustomerSelectRequest;
import com.cyvedex.wxscrm.model.request.GroupSendCustomerTagGroupRequest;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.model.response.GroupSendCustomerSelectResponse;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;
import com.cyvedex.wxscrm.persistence.CustomerMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomerService extends BaseService<Customer> {
    private static final Logger log = LoggerFactory.getLogger(CustomerService.class);
    @Autowired
    private CustomerMapper mapper;
    /**
     * Reference to this service's own Spring bean; updateCustomer reads and writes the customer
     * through it rather than through this.
     */
    @Autowired
    private CustomerService service;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private CustomerBelongExternalProfileService customerBelongExternalProfileService;
    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;
    @Autowired
    private WxCropCustomerTagMapper customerTagMapper;

    @Override
    public CrudMapper<Customer> getMapper() {
        return mapper;
    }

    public List<CustomerResponse> page(Page page) {
        return mapper.page(page);
    }

    public List<CustomerResponse> pageForChoice(Page page) {
        return mapper.pageForChoice(page);
    }

    /**
     * Limits the listing to the current app by adding its id to the page filters; remindedCustomer
     * does the same before its own query.
     */
    public List<MyCustomerResponse> selectMyCustomer(Page page) {
        page.put("appId", getAppId());
        return mapper.selectMyCustomer(page);
    }

    public List<MyCustomerResponse> remindedCustomer(Page page) {
        page.put("appId", getAppId());
        return mapper.remindedCustomer(page);
    }

    /**
     * Loads all customers whose id is in idList with a single IN criterion.
     */
    public List<Customer> selectListByIdList(List<String> idList) {
        return mapper.selectList(JpaCriteria.builder().in("id", idList.toArray()));
    }

    /**
     * Changes only the status column of the row with this id.
     */
    public void changeStatus(String id, Integer status) {
        mapper.update(JpaCriteria.builder().eq("id", id).set("status", status));
    }

    public Integer updateSendResult(Date sendTime, String id) {
        return mapper.updateSendResult(sendTime, id);
    }

    /**
     * Inserts customers not yet stored and updates those that are, in batches of 100, returning a
     * map whose keys and values are both stored customer ids. New customers start with zero
     * monthly sends and NORMAL status. Existing ones get isDeleted false, NORMAL status and a
     * fresh update time. Example: for ids A and B where only A exists, A is updated, B inserted,
     * and the map holds A→A and B→B.
     */
    public Map<String, String> saveList(List<Customer> customerList) {
        Map<String, String> idMap = new HashMap<>();

        BatchExecutor.builder(customerList, 100).consume((List<Customer> list) -> {
            List<String> idList = customerList.stream().map(Customer::getId).collect(Collectors.toList());
            List<Customer> customerListDb = selectListByIdList(idList);

            // 数据库中已存在的客户id
            Map<String, String> map = customerListDb.stream().collect(Collectors.toMap(GenericDomain::getId, GenericDomain::getId));
            // idMap accumulates across batches, so an id seen in an earlier batch is updated
            // rather than inserted again.
            idMap.putAll(map);

            list.forEach(e -> {
                String id = idMap.get(e.getId());
                if(StringUtils.isBlank(id)) {
                    e.setMonthSendQuantity(0);
                    e.setStatus(CustomerStatus.NORMAL.value());
                    insert(e);
                    // Recording the inserted id means a repeat of it later in the input is
                    // updated, not inserted twice.
                    idMap.put(e.getId(), e.getId());
                } else {
                    e.setId(id);
                    e.setIsDeleted(false);
                    e.setStatus(CustomerStatus.NORMAL.value());
                    e.setUpdateTime(new Date());
                    updateSelective(e);
                }
            });
        });

        return idMap;
    }

    /**
     * Copies position, mobile, remarks and email onto the stored customer in one transaction. Only
     * when exactly one row changed is the edit mirrored to the WeChat customer row and to WeChat.
     * With a wxUserId only that employee's relation is updated; otherwise every follow user of the
     * customer is. Returns the row count of the local update. Both selectById lookups must find a
     * row, since their results are used without a null check.
     */
    @Transactional
    public int updateCustomer(Customer vo, String wxUserId) {
        Customer customer = service.selectById(vo.getId());
        customer.setPosition(vo.getPosition());
        customer.setMobile(vo.getMobile());
        customer.setRemarks(vo.getRemarks());
        customer.setEmail(vo.getEmail());
        int row = service.updateSelective(customer);
        if (row == 1) {
            //调用微信接口修改
            WxCropCustomer cust = wxCropCustomerService.selectById(vo.getId());
            cust.setPosition(vo.getPosition());
            cust.setMobile(vo.getMobile());
            cust.setCorpFullName(vo.getCorpFullName());
            cust.setUpdateTime(new Date());
            wxCropCustomerService.updateSelective(cust);

            // The access token used for the WeChat calls comes from the current app's corp app as
            // returned by selectContact.
            CropApp cropApp = cropAppService.selectContact(getAppId());
            String accessToken = cropWxService.getCropAccessToken(cropApp);

            CropCustomerRequest custRequest = new CropCustomerRequest();
            custRequest.setExternalUserId(cust.getExternalUserId());
            custRequest.setCompany(cust.getCorpFullName());
            custRequest.setRemark(vo.getRemarks());
            custRequest.setDescription(vo.getDescription());
            // A blank mobile sends a null list, which updateFollowUserAfterRefreshCrop turns into
            // cleared mobiles on the follow-user row.
            if(StringUtils.isBlank(vo.getMobile())){
                custRequest.setMobileList(null);
            }else{
                custRequest.setMobileList(Arrays.asList(vo.getMobile()));
            }

            if(StringUtils.isNotBlank(wxUserId)) {
                //只修改指定员工与客户的关系
                custRequest.setUserId(wxUserId);
                int result = wechatCronHelper.updateCustomerRemark(accessToken, custRequest);
                // A result of 0 is treated as success; only then is the local follow-user row
                // changed, so a failed call leaves it as it was.
                if(result == 0){
                    updateFollowUserAfterRefreshCrop(custRequest);
                }
            } else {
                List<WxCropCustomerFollowUser> followUserList = wxCropCustomerFollowUserService
                        .selectListByCustomerId(cust.getId());
                if(followUserList != null && followUserList.size() > 0) {
                    for (WxCropCustomerFollowUser followUser : followUserList) {
                        // The one request object is reused for every follow user; only its user id
                        // changes between calls.
                        custRequest.setUserId(followUser.getUserId());
                        int result = wechatCronHelper.updateCustomerRemark(accessToken, custRequest);
                        if(result == 0){
                            updateFollowUserAfterRefreshCrop(custRequest);
                        }
                    }
                }
            }
        }
        return row;
    }

    /**
     * 更新修改完的客户信息
     */
    public void updateFollowUserAfterRefreshCrop(CropCustomerRequest custRequest){
        WxCropCustomer wxCropCustomer = wxCropCustomerService
                .selectByExternalUserId(custRequest.getExternalUserId(), getAppId());
        if(wxCropCustomer != null) {
            WxCropCustomerFollowUser followUser = wxCropCustomerFollowUserService
                    .selectByCustIdAndWxUserId(wxCropCustomer.getId(), custRequest.getUserId());
            if(followUser != null) {
                followUser.setRemark(custRequest.getRemark());
                followUser.setCorpName(custRequest.getCompany());
                followUser.setDescription(custRequest.getDescription());
                if(custRequest.getMobileList() != null && custRequest.getMobileList().size()>0) {
                    followUser.setMobiles(StringUtils.join(custRequest.getMobileList(),"_"));
                }else{
                    followUser.setMobiles(null);
                }

                wxCropCustomerFollowUserService.update(followUser);
            }

        }
    }

    /**
     * Replaces all extended profile values of a customer: existing ones are deleted first, then
     * the given list is batch-inserted with fresh ids and sequence numbers starting at 1 in list
     * order. Returns the insert count. A null or empty list returns 0 and leaves the customer with
     * no profile values.
     */
    public int saveCustomerExternalProfile(String customerId, List<CustomerExternalProfile> externalProfileList) {
        int result = 0;

        // 先删除客户所有的属性
        customerBelongExternalProfileService.deleteByCustomerId(customerId);

        if(externalProfileList!=null && externalProfileList.size() > 0) {
            List<CustomerBelongExternalProfile> belongProfileList = new LinkedList<>();

            CustomerBelongExternalProfile externalProfile;
            for(int i=0; i<externalProfileList.size(); i++) {
                CustomerExternalProfile profile = externalProfileList.get(i);

                externalProfile = new CustomerBelongExternalProfile();
                externalProfile.setCustomerId(customerId);
                externalProfile.setAppId(getAppId());
                externalProfile.setExternalProfileId(profile.getId());
                externalProfile.setName(profile.getName());
                externalProfile.setValue(profile.getValue());
                externalProfile.setSequence(i + 1);
                externalProfile.setId(GuidGenerator.generate());
                externalProfile.setCreateTime(new Date());

                belongProfileList.add(externalProfile);
            }

            result = customerBelongExternalProfileService.insertBatch(belongProfileList);
        }

        return result;
    }

    /**
     * 更新客户分类
     */
    public void updateCategory(String categoryId, String[] customerIdArray) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.set("categoryId", categoryId);
        criteria.in("id", customerIdArray);
        mapper.updateSelective(criteria);
    }

    /**
     * 客户群发，客户选择列表
     */
    public List<GroupSendCustomerSelectResponse> selectForGroupSend(String appId, GroupSendCustomerSelectRequest request) {
        Page page = new Page();
        page.setCount(false);
        page.setPageSize(Integer.MAX_VALUE);
        page.put("gender", request.getGender());
        page.put("appId", appId);

        if(Checker.listNotEmpty(request.getCustomerLifeCycles())){
            page.put("customerLifeCycles", request.getCustomerLifeCycles());
        }

        List<String> tagIdList = request.getTags();
        // 标签不为空
        if(Checker.listNotEmpty(tagIdList)) {
            // 标签信息
            List<WxCropCustomerTag> tagList = customerTagMapper.selectList(JpaCriteria.builder().in("id", tagIdList.toArray()));
            // 按标签组分组
            Map<String, List<String>> tagGroupMap = new HashMap<>();
            List<GroupSendCustomerTagGroupRequest> tagGroups = new ArrayList<>();

            for(WxCropCustomerTag e : tagList) {
                String groupId = e.getGroupId();
                List<String> tagGroupList = tagGroupMap.get(groupId);
                if(tagGroupList == null) {
                    tagGroupList = new ArrayList<>();
                }

                tagGroupList.add(e.getId());
                tagGroupMap.put(groupId, tagGroupList);
            }

            // 遍历
            for (Map.Entry<String, List<String>> entry : tagGroupMap.entrySet()) {
                GroupSendCustomerTagGroupRequest r = new GroupSendCustomerTagGroupRequest();
                r.setId(entry.getKey());
                r.setTags(tagGroupMap.get(entry.getKey()));
                tagGroups.add(r);
            }
            page.put("tagGroups", tagGroups);
        }

        // 多少天未接收到群发消息
        Integer notReceiveGroupDays = request.getNotReceiveGroupSendDays();
        if(notReceiveGroupDays != null) {
            // The cut-off is now minus the given days; for 7 it is this moment seven days ago.
            Date lastSendTime = DateUtil.addDaysToDate(new Date(), -notReceiveGroupDays);
            page.put("lastSendTime", lastSendTime);
        }

        return mapper.selectForGroupSend(page);
    }
}
