/*
 * Serves the admin REST endpoints for enterprise WeChat customers: one customer's detail with its
 * groups, extension fields, behavior tags, lifecycle and follow members; filtered paging and
 * picking; edits to remarks, category, lifecycle and extension fields; batch tagging; and a full
 * pull of departments, members, tags, customers and group chats from WeChat. Most handlers scope
 * their queries and writes with getAppId() from SimpleController. Handlers that call WeChat first
 * load the app's contact config through cropAppService, then get a corp access token from
 * cropWxService, and only then call WechatCronHelper before changing local tables. Rule checks
 * raise through Shift or Checker, and results are wrapped in RestResponse.success.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ParamUtils;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerTagEditRequest;
import com.cyvedex.wechat.model.cron.CropTransferCustomerRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.WxCropCustomerFollowUserResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerTransferService;
import com.cyvedex.wx.service.crop.WxCropDeptService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import com.cyvedex.wxscrm.domain.CustomerCategory;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleToUser;
import com.cyvedex.wxscrm.model.request.GroupSendCustomerSelectRequest;
import com.cyvedex.wxscrm.model.response.CustomerGroupResponse;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.model.response.GroupSendCustomerSelectResponse;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CropConversationMessageTimeService;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongExternalProfileService;
import com.cyvedex.wxscrm.service.CustomerBelongGroupService;
import com.cyvedex.wxscrm.service.CustomerCategoryService;
import com.cyvedex.wxscrm.service.CustomerExternalProfileService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleToUserService;
import com.cyvedex.wxscrm.service.CustomerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController("adminCustomerController")
public class CustomerController extends SimpleController {

    @Autowired
    private CustomerService service;

    @Autowired
    private CustomerBelongGroupService customerBelongGroupService;

    @Autowired
    private WxCropCustomerBelongTagService wxCropCustomerBelongTagService;

    @Autowired
    private WxCropUserService wxCropUserService;

    @Autowired
    private WxCropDeptService wxCropDeptService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private WxCropCustomerService wxCropCustomerService;

    @Autowired
    private WxCropCustomerGroupChatService wxCropCustomerGroupChatService;

    @Autowired
    private CustomerExternalProfileService customerExternalProfileService;

    @Autowired
    private CustomerBelongExternalProfileService customerBelongExternalProfileService;

    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;

    @Autowired
    private CustomerLifeCycleToUserService customerLifeCycleToUserService;

    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;

    @Autowired
    private CropConversationMessageTimeService conversationMessageTimeService;

    /**
     * A second injection of the same WxCropCustomerFollowUserService type; of the handlers here,
     * only updateLifeCycle uses this field.
     */
    @Autowired
    private WxCropCustomerFollowUserService followUserService;

    @Autowired
    private WxCropCustomerTagService cropCustomerTagService;
    
    @Autowired
    private WxCropCustomerTransferService transferService;

    @Autowired
    private CustomerCategoryService customerCategoryService;

    @Autowired
    private BehaviorTagService behaviorTagService;

    /**
     * Looks up the transfer record for customer cusId in the current app and sends its three ids
     * to WeChat, returning the integer transfer status that WechatCronHelper reports.
     */
    @GetMapping("/api/admin/v1/customer/testGetStatus")
    public RestResponse testGetStatus(String cusId){
        CropApp cropApp = cropAppService.selectContact(this.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        WxCropCustomerTransfer transfer = transferService.select(JpaCriteria
        .builder()
                .eq("resourceId", cusId)
                .eq("appId", this.getAppId())
        );
                
        CropTransferCustomerRequest request = new CropTransferCustomerRequest();
        request.setAccessToken(accessToken);
        // The record's resourceId is the external user being moved, originalUserId is the
        // handing-over member and aimsUserId is the taking-over member.
        request.setExternalUserid(transfer.getResourceId());
        request.setHandoverUserid(transfer.getOriginalUserId());
        request.setTakeoverUserid(transfer.getAimsUserId());
        Integer status = wechatCronHelper.getTransferResult(request);
        return RestResponse.success(status);
    }

    /**
     * Returns an empty CustomerResponse when no Customer has this id; otherwise it copies the
     * Customer, then adds WeChat-side data, groups, extension fields, behavior tags, lifecycle,
     * follow members and category, one query per part.
     */
    @GetMapping("/api/admin/v1/customer/get")
    public RestResponse get(String id) {
        Customer cust = service.selectById(id);
        CustomerResponse result = new CustomerResponse();
        if(cust != null) {
            // copyProperties copies same-named properties, and the setters that follow overwrite
            // any of them with WeChat-side or computed values.
            BeanUtils.copyProperties(cust, result);
            // The same id keys both the Customer row and the WxCropCustomer row; refresh() keeps
            // them aligned by copying the WeChat id onto each Customer.
            WxCropCustomer wxCustomer = wxCropCustomerService.selectById(id);
            result.setCreateAt(wxCustomer.getCreateAt());
            result.setCorpName(wxCustomer.getCorpName());
            result.setCorpFullName(wxCustomer.getCorpFullName());
            // The owner's name is set only when the WeChat row has a non-blank userId and a
            // matching member row exists; otherwise userName keeps whatever copyProperties put
            // there.
            if(StringUtils.isNotBlank(wxCustomer.getUserId())) {
                WxCropUser wxCropUser = wxCropUserService.selectByUserId(wxCustomer.getUserId());
                if (wxCropUser != null) {
                    result.setUserName(wxCropUser.getName());
                }
            }

            String customerId = result.getId();
            // The batch group lookup is reused with a one-element list; groupName stays untouched
            // when the customer is in no group.
            List<CustomerGroupResponse> groupList = customerBelongGroupService.selectListGroupByCustomerIdList(
                Arrays.asList(customerId)
            );
            if(groupList != null && groupList.size() > 0) {
                List<String> nameList = groupList.stream().map(CustomerGroupResponse::getName).collect(Collectors.toList());
                result.setGroupName(nameList);
            }

            // Builds one entry per enabled field definition, in the service's order, and fills in
            // this customer's saved value by externalProfileId. For example, enabled fields A and
            // B with a saved value only for B give [A(null), B("x")]. A null definition list
            // yields an empty list.
            List<CustomerExternalProfile> externalProfileList = new LinkedList<>();
            List<CustomerExternalProfile> profileList = customerExternalProfileService.selectListEnable();
            if(profileList != null) {
                // If two saved rows share an externalProfileId, the later one in the list wins.
                Map<String, String> valMap = new HashMap<>();
                List<CustomerBelongExternalProfile> belongProfileList = customerBelongExternalProfileService.selectListByCustomerId(customerId);
                if(belongProfileList != null && belongProfileList.size() > 0) {
                    for(CustomerBelongExternalProfile profile : belongProfileList) {
                        valMap.put(profile.getExternalProfileId(), profile.getValue());
                    }
                }
                for(CustomerExternalProfile profile : profileList) {
                    String profileId = profile.getId();
                    // Only id, name and the matched value are set on the new object; other fields
                    // of the definition are not carried into the response.
                    CustomerExternalProfile p = new CustomerExternalProfile();
                    p.setId(profileId);
                    p.setName(profile.getName());       
                    if(valMap.containsKey(profileId)) {
                        p.setValue(valMap.get(profileId));
                    }
                    externalProfileList.add(p);
                }
            }
            result.setExternalProfileList(externalProfileList);
            
            // 设置客户行为标签
            List<BehaviorTag> behaviorTagList = customerBelongBehaviorTagService.selectListByWxCustomerId(wxCustomer.getExternalUserId());
            // Behavior tags are looked up by the WeChat external user id, not by the internal
            // customer id used by the other lookups.
            result.setBehaviorTagList(behaviorTagList);

            // 根据客户ID查询客户跟进成员生命周期 
            CustomerLifeCycle customerLifeCycle = customerLifeCycleToUserService.selectCustomerLifeCycleByCustomerId(id);
            // The lifecycle's category name is resolved only when the lifecycle carries a
            // non-blank category id.
            if(customerLifeCycle != null){
                String categoryId = customerLifeCycle.getCategoryId();
                if(StringUtil.isNotBlank(categoryId)){
                    CustomerCategory category = customerCategoryService.selectById(categoryId);
                    customerLifeCycle.setCategory(category.getName());
                }
            }
            result.setCustomerLifeCycle(customerLifeCycle);

            // 根据客户ID查询客户跟进成员
            List<WxCropUser> cropUserList = wxCropCustomerFollowUserService.selectListByCustomerId(customerId, this.getAppId());
            // Two lookups of the same relation: the first returns member records scoped to the
            // app, while this one-argument overload returns the raw follow rows and takes no app
            // id.
            List<WxCropCustomerFollowUser> followUserList = wxCropCustomerFollowUserService.selectListByCustomerId(customerId);

            result.setFollowUserList(followUserList);
            
            result.setCropUserList(cropUserList);

            // 当前设置的分类
            String cusomterCategoryId = cust.getCategoryId();
            // This is the customer's own category, separate from the category attached to its
            // lifecycle above.
            if(StringUtil.isNotBlank(cusomterCategoryId)){
                CustomerCategory category = customerCategoryService.selectById(cusomterCategoryId);
                result.setCategory(category.getName());
                result.setCategoryId(category.getId());
            }

        }
        // The call succeeds with an empty body when the id is unknown.
        return RestResponse.success(result);
    }

    /**
     * Returns the app's enabled extension fields, sorted by sequence descending, each carrying
     * customer id's value. Values are matched by field name through a name-to-value map built from
     * that customer's saved rows for the listed field ids. For example, a saved row named "age"
     * with value "30" fills the definition named "age".
     */
    @GetMapping("/api/admin/v1/customer/listExternalProfile")
    public RestResponse listExternalProfile(String id) {
        JpaCriteria criteria = JpaCriteria.builder()
            .eq("isEnabled", true)
            .eq("appId", getAppId())
            .orderBy("sequence desc");
        List<CustomerExternalProfile> list = customerExternalProfileService.selectList(criteria);
        // The saved-value query runs only when there is at least one field id for its in clause.
        if(list != null && list.size() > 0) {
            List<String> idList = list.stream().map(GenericDomain::getId).collect(Collectors.toList());
            JpaCriteria belongCriteria = JpaCriteria.builder()
                .eq("customerId", id)
                .in("externalProfileId", idList.toArray());
            List<CustomerBelongExternalProfile> belongProfileList = customerBelongExternalProfileService.selectList(belongCriteria);
            if(belongProfileList != null && belongProfileList.size() > 0) {
                Map<String, String> nameValMap = new HashMap<>();
                for(CustomerBelongExternalProfile p : belongProfileList) {
                    nameValMap.put(p.getName(), p.getValue());
                }
                for(CustomerExternalProfile profile : list) {
                    // Fields with no saved value of that name get null set as their value.
                    profile.setValue(nameValMap.get(profile.getName()));
                }
            }
        }
        return RestResponse.success(list);
    }

    /**
     * Checks that every submitted field has an id and that no field name repeats within the
     * request, then hands the whole list to the service.
     */
    @PostMapping("/api/admin/v1/customer/saveExternalProfile")
    public RestResponse saveExternalProfile(@Valid @RequestBody Customer vo) {
        List<CustomerExternalProfile> externalProfileList = vo.getExternalProfileList();
        if(externalProfileList != null && externalProfileList.size() > 0) {
            List<String> nameList = new LinkedList<>();
            for(CustomerExternalProfile profile : externalProfileList) {
                Shift.throwsIfBlank(profile.getId(), "客户拓展字段ID不能为空");
                // The check runs before the name is added, so the second occurrence fails: names
                // ["age","age"] pass the first entry and reject the second. Two null names also
                // count as a repeat, because contains matches null.
                Shift.throwsIfInvalid(nameList.contains(profile.getName()), "不可录入重复的字段名：" + profile.getName());
                nameList.add(profile.getName());
            }
        }
        service.saveCustomerExternalProfile(vo.getId(), vo.getExternalProfileList());
        return RestResponse.success("ok");
    }

    /**
     * Upserts one customer's value for one field. vo.id is the field definition id, and the stored
     * row is found by the pair (externalProfileId, customerId).
     */
    @PostMapping("/api/admin/v1/customer/saveSingleProfile")
    public RestResponse saveSingleProfile(@Valid @RequestBody CustomerExternalProfile vo) {
        Shift.throwsIfBlank(vo.getId(), "客户拓展字段ID不能为空");
        Shift.throwsIfBlank(vo.getCustomerId(), "客户ID不能为空");
        Shift.throwsIfBlank(vo.getName(), "客户拓展字段名称不能为空");

        CustomerBelongExternalProfile profileDb = customerBelongExternalProfileService.select(JpaCriteria.builder()
            .eq("externalProfileId", vo.getId())
            .eq("customerId", vo.getCustomerId())
        );
        
        CustomerBelongExternalProfile externalProfile = new CustomerBelongExternalProfile();
        externalProfile.setCustomerId(vo.getCustomerId());
        externalProfile.setAppId(getAppId());
        externalProfile.setExternalProfileId(vo.getId());
        externalProfile.setName(vo.getName());
        externalProfile.setValue(vo.getValue());
        // A new row gets a generated GUID, the current time and sequence 1; an existing row keeps
        // its own id and is written through updateSelective.
        if(profileDb == null) {
            externalProfile.setId(GuidGenerator.generate());
            externalProfile.setCreateTime(new Date());
            externalProfile.setSequence(1);
            customerBelongExternalProfileService.insert(externalProfile);
        } else {
            externalProfile.setId(profileDb.getId());
            customerBelongExternalProfileService.updateSelective(externalProfile);
        }

        return RestResponse.success("更新成功");
    }

    /**
     * Reads the optional filters and puts a key into the page only for a non-blank filter, so
     * unused filters are simply absent. It then runs the paged query and enriches the page in
     * place with batch lookups over the returned ids.
     */
    @GetMapping("/api/admin/v1/customer/page")
    public RestResponse page(Boolean showCustomerReceiveMessageTime, HttpServletRequest request) {
        String tagIds = ParamUtils.getString(request, "tagIds");
        String groupIds = ParamUtils.getString(request, "groupIds");
        String startCreateAt = ParamUtils.getString(request, "startCreateAt");
        String endCreateAt = ParamUtils.getString(request, "endCreateAt");
        String followUserId = ParamUtils.getString(request, "followUserId");
        String remark = ParamUtils.getString(request, "remark");
        String mobile = ParamUtils.getString(request, "mobile");
        String company = ParamUtils.getString(request, "company");
        String lifeCycleId = ParamUtils.getString(request, "lifeCycleId");

        Page page = this.buildPage(request);
        if(StringUtils.isNotBlank(tagIds)) {
            // Ids are joined with underscores: "t1_t2" becomes ["t1","t2"].
            page.put("tagIdlist", Arrays.asList(tagIds.split("_")));
        }
        if(StringUtils.isNotBlank(groupIds)) {
            page.put("groupIdlist", Arrays.asList(groupIds.split("_")));
        }
        if(StringUtils.isNotBlank(startCreateAt)) {
            // Dates become whole epoch seconds, the unit WeChat createAt values use
            // (updateLifeCycle multiplies them by 1000). For example, getTime() of 90500 ms gives
            // 90.
            long start = DateUtil.parseTime(startCreateAt).getTime() / 1000;
            page.put("startCreateAt", start);
        }
        if(StringUtils.isNotBlank(endCreateAt)) {
            long end = DateUtil.parseTime(endCreateAt).getTime() / 1000;
            page.put("endCreateAt", end);
        }
        if(StringUtils.isNotBlank(followUserId)) {
            page.put("followUserId", followUserId);
        }
        if(StringUtils.isNotBlank(remark)) {
            // Wrapped in % for a substring LIKE match: "138" becomes "%138%". The same is done for
            // mobile and company.
            page.put("remark", "%" + remark + "%");
        }
        if(StringUtils.isNotBlank(mobile)) {
            page.put("mobile", "%" + mobile + "%");
        }
        if(StringUtils.isNotBlank(company)) {
            page.put("company", "%" + company + "%");
        }
        if(StringUtils.isNotBlank(lifeCycleId)){
            page.put("lifeCycleId", lifeCycleId);
        }

        List<CustomerResponse> list = service.page(page);
        // The list is attached before enrichment; the loop below changes these same objects, so
        // the returned page carries the added fields.
        page.setList(list);
        if(list != null && list.size() > 0) {
            List<String> idList = list.stream().map(CustomerResponse::getId).collect(Collectors.toList());
            // 处理客户群列表
            List<CustomerGroupResponse> groupList = customerBelongGroupService.selectListGroupByCustomerIdList(idList);
            Map<String, List<CustomerGroupResponse>> groupMap = Collects.of(groupList).groupingBy(CustomerGroupResponse::getCustomerId);
            // 处理跟进成员列表
            Map<String, List<WxCropCustomerFollowUserResponse>> followMap = new HashMap<>();

            // Follow members for all customers on the page come from one query and are grouped by
            // customer id, so the loop does no per-customer lookups.
            List<WxCropCustomerFollowUserResponse> userList = wxCropCustomerFollowUserService.selectListByCustomerIdList(idList, this.getAppId());
            if(userList != null && userList.size() > 0) {
                Map<String, List<WxCropCustomerFollowUserResponse>> umap = userList.stream()
                    .collect(Collectors.groupingBy(WxCropCustomerFollowUserResponse::getCustomerId));
                followMap.putAll(umap);
            }
            // 处理客户生命周期
            Map<String, List<CustomerLifeCycle>> lifeMap = new HashMap<>();

            List<CustomerLifeCycle> lifeCycleList = customerLifeCycleToUserService.selectCustomerLifeCycleByCustomerIdList(idList);
            if(lifeCycleList != null && lifeCycleList.size() > 0){
                Map<String, List<CustomerLifeCycle>> umap = lifeCycleList.stream()
                    .collect(Collectors.groupingBy(CustomerLifeCycle::getCustomerId));
                lifeMap.putAll(umap);
            }

            // Maps a lifecycle id to its display text for this app. A lifecycle id missing from
            // the map adds a null entry to that customer's name list.
            Map<String, String> lifeCycleMap = customerLifeCycleToUserService.selectCategoryAndLifeCycleAsMapGroupByLifeCycleId(super.getAppId());

            for(CustomerResponse cust : list) {
                String custId = cust.getId();
                if(groupMap.containsKey(custId)) {
                    List<CustomerGroupResponse> custList = groupMap.get(custId);
                    List<String> nameList = custList.stream().map(CustomerGroupResponse::getName).collect(Collectors.toList());
                    cust.setGroupName(nameList);
                }

                if(lifeMap.containsKey(custId)) {
                    List<CustomerLifeCycle> custList = lifeMap.get(custId);
                    if(Checker.listNotEmpty(custList)) {
                        List<String> lifeCycleNameList = new ArrayList<>(custList.size());
                        for (CustomerLifeCycle e : custList) {
                            // e.getId() is the lifecycle id and serves as the key into
                            // lifeCycleMap.
                            lifeCycleNameList.add(lifeCycleMap.get(e.getId()));
                        }
                        cust.setLifeCycleNameList(lifeCycleNameList);
                    }
                }

                if(followMap.containsKey(custId)) {
                    List<WxCropCustomerFollowUserResponse> followList = followMap.get(custId);
                    // Blank remarks, corp names and member names are dropped. Each list keeps
                    // follow-row order and can repeat a value when several follow rows share it.
                    if(followList != null && followList.size() > 0) {
                        List<String> remarkList = followList.stream().map(WxCropCustomerFollowUserResponse::getRemark)
                            .filter(e -> StringUtils.isNotBlank(e)).collect(Collectors.toList());
                        List<String> corpNameList = followList.stream().map(WxCropCustomerFollowUserResponse::getCorpName)
                            .filter(e -> StringUtils.isNotBlank(e)).collect(Collectors.toList());
                        List<String> userNameList = followList.stream().map(WxCropCustomerFollowUserResponse::getUserName)
                            .filter(e -> StringUtils.isNotBlank(e)).collect(Collectors.toList());
                        
                        cust.setRemarkList(remarkList);
                        cust.setCorpNameList(corpNameList);
                        cust.setUserNameList(userNameList);
                    }
                }
            }

            //按需加载Key=客户(wxCustomerId)，只查询了成员和该客户的单聊时间
            if(Checker.isTruthy(showCustomerReceiveMessageTime)){
                // timeMap is keyed by the WeChat customer id; customers with no recorded message
                // time get null.
                Map<String,Date> timeMap = conversationMessageTimeService.selectCustomerReceiveSingleMessageTime(list);
                for(CustomerResponse e : list){
                    e.setReceiveMessageTime(timeMap.get(e.getWxCustomerId()));
                }
            }
        }
        return RestResponse.success(page);
    }


    /**
     * Delegates the whole validated body to the service.
     */
    @PostMapping("/api/admin/v1/customer/add")
    public RestResponse insert(@Valid @RequestBody Customer vo) {
        service.insert(vo);
        return RestResponse.success("ok");
    }

    /**
     * Applies the same per-field id and duplicate-name checks as saveExternalProfile, then updates
     * through the service with null as the second argument.
     */
    @PostMapping("/api/admin/v1/customer/update")
    public RestResponse update(@Valid @RequestBody Customer vo) {
        List<CustomerExternalProfile> externalProfileList = vo.getExternalProfileList();
        if(externalProfileList != null && externalProfileList.size() > 0) {
            List<String> nameList = new LinkedList<>();
            for(CustomerExternalProfile profile : externalProfileList) {
                Shift.throwsIfBlank(profile.getId(), "客户拓展字段ID不能为空");
                Shift.throwsIfInvalid(nameList.contains(profile.getName()), "不可录入重复的字段名：" + profile.getName());
                nameList.add(profile.getName());
            }
        }
        service.updateCustomer(vo, null);
        return RestResponse.success("ok");
    }

    @PostMapping("/api/admin/v1/customer/updateRemarks")
    public RestResponse updateRemarks(Customer vo) {
        Shift.throwsIfBlank(vo.getId(), "客户ID不能为空");
        Shift.throwsIfBlank(vo.getRemarks(), "备注不能为空");

        Customer cust = service.selectById(vo.getId());
        cust.setRemarks(vo.getRemarks());
        service.update(cust);
        return RestResponse.success("ok");
    }

    /**
     * Keeps one lifecycle assignment per customer: it updates the existing row or inserts a new
     * one.
     */
    @PostMapping("/api/admin/v1/customer/updateLifeCycle")
    public RestResponse updateLifeCycle(
        @RequestParam(name = "customerId") String customerId,
        @RequestParam(name = "customerLifeCycleId") String customerLifeCycleId
    ) {
        Shift.throwsIfBlank(customerId, "客户ID不能为空");
        Shift.throwsIfBlank(customerLifeCycleId, "生命周期ID不能为空");
        // 先根据客户ID查询是否已经存在改用户的生命周期，如果存在则只需要修改生命周期ID的了
        CustomerLifeCycleToUser toUser = customerLifeCycleToUserService.selectByCustomerId(customerId);
        // For an existing assignment, only the lifecycle id, divide time and app id change; the
        // last follow member and last time stay as stored.
        if(toUser != null){
            toUser.setCustomerLifeCycleId(customerLifeCycleId);
            toUser.setDivideTime(new Date());
            toUser.setAppId(getAppId());
            customerLifeCycleToUserService.updateSelective(toUser);
        }  else{
            CustomerLifeCycleToUser user = new CustomerLifeCycleToUser();
            user.setCustomerId(customerId);
            user.setCustomerLifeCycleId(customerLifeCycleId);
            user.setDivideTime(new Date());
            user.setId(SequenceUtil.createUuid());
            // For a new assignment, the last member comes from the newest follow row; "limit 1"
            // rides inside the orderBy text so only one row is returned.
            WxCropCustomerFollowUser followUser = followUserService.select(JpaCriteria.builder()
                .eq("customerId", customerId)
                .orderBy("createAt desc limit 1")
            );
            // A customer with no follow row at all is rejected before anything is inserted.
            Shift.throwsIfNull(followUser, "客户id非法");
            user.setLastUserId(followUser.getUserId());
            // createAt is in seconds; 1000L turns it into milliseconds with long arithmetic, for
            // example 90 becomes 90000.
            user.setLastTime(new Date(followUser.getCreateAt() * 1000L));
            user.setAppId(getAppId());
            customerLifeCycleToUserService.insert(user);
        }
        return RestResponse.success("ok");
    }

    /**
     * Syncs in a set order: departments, members, behavior tags, customers, then group chats.
     * Customers are fetched per synced member, so the member sync must run first, and the customer
     * step is skipped when it returns no members.
     */
    @PostMapping("/api/admin/v1/customer/refresh")
    public RestResponse refresh() {
        String appId = getAppId();
        CropApp cropApp = cropAppService.selectContact(appId);
        // The call fails with a message before any token request when the app has no contact
        // config.
        Checker.checkCondition(cropApp == null, "同步失败：自建应用未配置，请先配置企微自建应用");
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        String cropAppId = cropApp.getCropId();
        int agentId = cropApp.getAgentId();
        // 员工和部门数据同步
        wxCropDeptService.refresh(accessToken, appId, cropApp.getCropId());
        List<WxCropUser> userList = wxCropUserService.refresh(accessToken, agentId, cropApp.getCropId());
        // 行为标签同步
        behaviorTagService.refresh(accessToken, cropAppId, null);
        // 客户同步
        if(Checker.listNotEmpty(userList)){
            // Each fetched WeChat customer becomes a Customer with the same id, so both tables
            // share keys for later lookups such as get().
            List<WxCropCustomer> cropCustList = wxCropCustomerService.refreshByUser(accessToken, cropAppId, userList);
            if(Checker.listNotEmpty(cropCustList)){
                List<Customer> custList = new LinkedList<>();
                for(WxCropCustomer cust : cropCustList) { 
                    Customer customer = new Customer();
                    BeanUtils.copyProperties(cust, customer);
                    // The id is set explicitly so the Customer row gets the WeChat row's id.
                    customer.setId(cust.getId());
                    custList.add(customer);
                }
                service.saveList(custList);
            }
        }
        // 群同步
        wxCropCustomerGroupChatService.refresh(accessToken, cropAppId);
        return RestResponse.success("同步成功");
    }
    
    /**
     * Pages customers for a picker. tagId uses commas between groups and underscores between ids
     * within a group, and each group becomes a quoted SQL tuple: "a_b,c" gives ["('a','b')",
     * "('c')"].
     */
    @GetMapping("/api/admin/v1/customer/select")
    public RestResponse select(HttpServletRequest request) {
        Page page = this.buildPage(request);
        String tagId = page.getString("tagId");
        String lifeCycleId = page.getString("lifeCycleId");
        List<String> tagIdlist = new LinkedList<>();
        if(StringUtils.isNotBlank(tagId)) {
            String[] tagIds = tagId.split(",");
            for(String id : tagIds) {
                // 标签ID作为SQL字面量拼接，需转义引号和反斜杠
                String[] parts = id.split("_");
                for (int i = 0; i < parts.length; i++) {
                    // Each backslash becomes two and each single quote becomes two quotes: o'k
                    // becomes o''k.
                    parts[i] = parts[i].replace("\\", "\\\\").replace("'", "''");
                }
                String str = "('" + StringUtils.join(parts, "','") + "')";
                tagIdlist.add(str);
            }
            page.put("tagIdlist", tagIdlist);
        }
        if(StringUtils.isNotBlank(lifeCycleId)) {
            // lifeCycleIdList is passed as an array, while tagIdlist is a list of ready-made tuple
            // strings.
            page.put("lifeCycleIdList", lifeCycleId.split("_"));
        }

        List<CustomerResponse> lists = service.pageForChoice(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    /**
     * Adds behavior tags to several customers. Both parameters are underscore-separated; customer
     * ids are internal ids, with at least 32 characters in total. Every tag and every customer
     * must exist. Each customer then receives only the tags it lacks, first in WeChat and then in
     * the local score tables.
     */
    @PostMapping("/api/admin/v1/customer/batchAddBehaviorTag")
    public RestResponse batchAddBehaviorTag(
        @RequestParam(name = "customerId", required = false) @NotBlankAndLength(min = 32, max = Integer.MAX_VALUE, message = "客户id非法") String customerIdArrayString,
        @RequestParam(name = "cropTagId", required = false) String cropTagIdArrayString
    ) {
        Checker.checkCondition(StringUtil.isBlank(cropTagIdArrayString), "标签非法");
        String[] customerIdArray = customerIdArrayString.split("_");
        String[] cropTagIdArray = StringUtil.isBlank(cropTagIdArrayString) ? new String[0] : cropTagIdArrayString.split("_");
        Map<String, BehaviorTag> tagMap = new HashMap<>();
        if(cropTagIdArray.length > 0) {
            List<BehaviorTag> beTagist = behaviorTagService.selectList(
                JpaCriteria.builder().in("id", cropTagIdArray)
            );
            // The tag count must equal the number of requested ids; because the in query returns
            // one row per existing id, a repeated id such as "t1_t1" gets one row against a length
            // of 2 and is rejected.
            Checker.checkCondition(
                !IntegerUtil.equals(beTagist.size(), cropTagIdArray.length), "企业标签非法"
            );
            for (BehaviorTag tag : beTagist) {
                tagMap.put(tag.getId(), tag);
            }
        }

        List<WxCropCustomer> customerList = this.wxCropCustomerService.selectList(
            JpaCriteria.builder().in("id", customerIdArray)
        );
        // Every requested internal id must appear in the loaded map; one unknown id rejects the
        // whole request before any WeChat call.
        Map<String, WxCropCustomer> wxCustMap = Collects.of(customerList).toMap(WxCropCustomer::getId);
        for (String customerId : customerIdArray) {
            Checker.checkCondition(!wxCustMap.containsKey(customerId), "客户非法");
        }
        
        List<String> wxCustIdList = Collects.of(customerList).toList(WxCropCustomer::getExternalUserId);
        // Existing behavior-tag rows store the WeChat external user id in customerId, so the
        // lookup and the map below are keyed by external id.
        List<CustomerBelongBehaviorTag> belongTagList = customerBelongBehaviorTagService.selectList(
            JpaCriteria.builder().in("customerId", wxCustIdList.toArray())
        );
        Map<String, List<String>> wxCustTagMap = new HashMap<>();
        if(belongTagList != null && belongTagList.size() > 0) {
            for(CustomerBelongBehaviorTag beTag : belongTagList) {
                String wxCustomerId = beTag.getCustomerId();
                if(!wxCustTagMap.containsKey(wxCustomerId)) {
                    wxCustTagMap.put(wxCustomerId, new LinkedList<>());
                }
                // 将客户id和对应的标签id设置入map
                wxCustTagMap.get(wxCustomerId).add(beTag.getBehaviorTagId());
            }
        }

        CropApp cropApp = cropAppService.selectContact(super.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        // Each customer gets one WeChat edit and then one local addScore; the WeChat call is made
        // even when the add list is empty. If a call throws, earlier customers have already been
        // changed.
        for (String customerId : customerIdArray) {
            WxCropCustomer wxCustomer = wxCustMap.get(customerId);
            String wxCustomerId = wxCustomer.getExternalUserId();

            List<Long> tagScoreAddList = new LinkedList<>();
            List<String> tagIdAddList = new LinkedList<>();
            List<String> wxTagIdAddList = new LinkedList<>();
            for(String tagId : cropTagIdArray) {
                List<String> behaviorTagIdList = wxCustTagMap.get(wxCustomerId);
                // Only tags the customer lacks are added: a customer holding T1, asked for T1_T2,
                // gets only T2.
                if(behaviorTagIdList == null || !behaviorTagIdList.contains(tagId)) {
                    BehaviorTag tag = tagMap.get(tagId);
                    tagIdAddList.add(tagId);
                    // WeChat gets the tag's wxTagId, the local store gets the internal tag id, and
                    // the three lists stay index-aligned with each tag's score.
                    wxTagIdAddList.add(tag.getWxTagId());
                    tagScoreAddList.add(tag.getScoreIfBusinessScoreExist());
                }
            }

            CropCustomerTagEditRequest param = new CropCustomerTagEditRequest();
            param.setUserId(wxCustomer.getUserId());
            param.setExternalUserId(wxCustomerId);
            param.setAddList(wxTagIdAddList);
            param.setRemoveList(null);
            param.setAccessToken(accessToken);
            wechatCronHelper.editCustomerTag(accessToken, param);
            // 库中操作
            customerBelongBehaviorTagService.addScore(tagIdAddList, tagScoreAddList, wxCustomerId, null, this.getAppId());
        }
        return RestResponse.success("添加成功");
    }

    /**
     * Adds corporate tags (WxCropCustomerTag) to customers. Tag and customer existence is checked
     * by row counts. Tags a customer already holds, by internal customer id, are skipped. WeChat
     * is called once per customer, and all new link rows are inserted together after the loop.
     */
    @PostMapping("/api/admin/v1/customer/addTagBatch")
    @Deprecated
    public RestResponse addPersanalAndCropTag(
        @RequestParam(name = "customerId", required = false) @NotBlankAndLength(min = 32, max = Integer.MAX_VALUE, message = "客户id非法") String customerIdArrayString,
        @RequestParam(name = "cropTagId", required = false) String cropTagIdArrayString
    ){
        Checker.checkCondition(StringUtil.isBlank(cropTagIdArrayString), "标签非法");
        String[] customerIdArray = customerIdArrayString.split("_");
        String[] cropTagIdArray = StringUtil.isBlank(cropTagIdArrayString) ? new String[0] : cropTagIdArrayString.split("_");
        if(cropTagIdArray.length > 0){
            List<WxCropCustomerTag> list =  cropCustomerTagService.selectList(JpaCriteria.builder().in("id",cropTagIdArray));
            Checker.checkCondition(!IntegerUtil.equals(list.size(),cropTagIdArray.length), "企业标签非法");
        }

        List<Customer> list = service.selectList(JpaCriteria.builder().in("id",customerIdArray));
        // A count check, so a repeated customer id also fails the request.
        Checker.checkCondition(!IntegerUtil.equals(list.size(),customerIdArray.length), "客户非法");

        Map<String,Set<String>> customerCropTagMap = wxCropCustomerBelongTagService.selectMapByCustomerId(customerIdArray);
        List<WxCropCustomerBelongTag> cropTagToBeAddList = new ArrayList<>();
        CropApp cropApp = cropAppService.selectContact(super.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        for (String customerId: customerIdArray) {
            if (cropTagIdArray.length > 0) {
                List<String> cropTagIdToBeAddList = new ArrayList<>();
                Set<String> customerCropTagSet = customerCropTagMap.get(customerId);
                for (String cropTagId: cropTagIdArray) {
                    if (customerCropTagSet == null || !customerCropTagSet.contains(cropTagId)) {
                        // Link rows from every customer are collected here, and insertBatch writes
                        // them only after all WeChat calls have returned.
                        cropTagToBeAddList.add(WxCropCustomerBelongTag.of(cropTagId, customerId));
                        cropTagIdToBeAddList.add(cropTagId);
                    }
                }

                WxCropCustomer wxCustomer = wxCropCustomerService.selectById(customerId);
                CropCustomerTagEditRequest param = new CropCustomerTagEditRequest();
                param.setUserId(wxCustomer.getUserId());
                param.setExternalUserId(wxCustomer.getExternalUserId());
                // The add list carries the requested tag ids exactly as received.
                param.setAddList(cropTagIdToBeAddList);
                param.setRemoveList(null);
                param.setAccessToken(accessToken);
                wechatCronHelper.editCustomerTag(accessToken, param);
            }
        }
        if(Checker.listNotEmpty(cropTagToBeAddList)){
            wxCropCustomerBelongTagService.insertBatch(cropTagToBeAddList);
        }
        return RestResponse.success("添加成功");
    }

    /**
     * Checks that the category exists, then assigns it to every listed customer. Here customer ids
     * are comma-separated, unlike the underscore lists elsewhere, and the raw string must be 32 to
     * 1024 characters long.
     */
    @PostMapping("/api/admin/v1/customer/updateCategory")
    public RestResponse updateCategory(
        @NotBlankAndLength(message = "分类非法")
        String categoryId,
        @RequestParam(name = "customerId", required = false) @NotBlankAndLength(min = 32, max = 1024) String customerIdArrayString
        ){
            CustomerCategory category = customerCategoryService.selectById(categoryId);
            Checker.checkCondition(category == null, "该分类不存在");
            String[] customerIdArray = customerIdArrayString.split(",");
            service.updateCategory(categoryId, customerIdArray);
        return RestResponse.success("设置成功");
    }

    /**
     * Delegates the validated selection request to the service, scoped to the current app.
     */
    @PostMapping("/api/admin/v1/customer/select-for-group-send")
    public RestResponse selectForGroupSend(@Valid @RequestBody GroupSendCustomerSelectRequest request) {
        List<GroupSendCustomerSelectResponse> list = service.selectForGroupSend(super.getAppId(), request);
        return RestResponse.success(list);
    }
}
