/*
 * Serves the mobile customer endpoints under /api/v1/customer on top of the generic
 * CrudController, which supplies paging through buildPage, the app id and responses built from row
 * counts. Customer detail is assembled by detail from the local Customer and the WeChat customer
 * record with the same id, then enriched with groups, extension fields, followers and tags.
 * myCustomer lists the session user's customers and flags those close to recycling. For claimed
 * customers it uses remind records; for pool customers it uses the recovery rule plus any
 * RecoveryDelay, which delayRecovery creates. Extension-field edits are validated here before the
 * service writes them.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.crop.CustomerGroupListResponse;
import com.cyvedex.wx.model.crop.CustomerUserResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.domain.PoolClaimRecord;
import com.cyvedex.wxscrm.domain.RecoveryDelay;
import com.cyvedex.wxscrm.domain.RecoveryRemindRecord;
import com.cyvedex.wxscrm.domain.RecoveryRule;
import com.cyvedex.wxscrm.model.response.CustomerGroupResponse;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;
import com.cyvedex.wxscrm.persistence.PoolClaimRecordMapper;
import com.cyvedex.wxscrm.persistence.RecoveryDelayMapper;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongExternalProfileService;
import com.cyvedex.wxscrm.service.CustomerBelongGroupService;
import com.cyvedex.wxscrm.service.CustomerBelongPersonalTagService;
import com.cyvedex.wxscrm.service.CustomerExternalProfileService;
import com.cyvedex.wxscrm.service.CustomerService;
import com.cyvedex.wxscrm.service.HighSeasPoolCustomerService;
import com.cyvedex.wxscrm.service.PersonalTagService;
import com.cyvedex.wxscrm.service.PoolClaimRecordService;
import com.cyvedex.wxscrm.service.RecoveryRemindRecordService;
import com.cyvedex.wxscrm.service.RecoveryRuleService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/customer")
public class CustomerController extends CrudController<Customer> {

    @Autowired
    private CustomerService service;
    @Autowired
    private CustomerBelongGroupService customerBelongGroupService;
    @Autowired
    private WxCropCustomerBelongTagService wxCropCustomerBelongTagService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private CustomerExternalProfileService customerExternalProfileService;
    @Autowired
    private CustomerBelongExternalProfileService customerBelongExternalProfileService;
    @Autowired
    private RecoveryRemindRecordService recordService;
    @Autowired
    private PoolClaimRecordService claimRecordService;
    @Autowired
    private PoolClaimRecordMapper claimRecordMapper;
    @Autowired
    private RecoveryDelayMapper delayMapper;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropCustomerFollowUserService customerFollowUserService;
    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;
    @Autowired
    private CustomerBelongPersonalTagService customerBelongPersonalTagService;
    @Autowired
    private HighSeasPoolCustomerService poolCustomerService;
    @Autowired
    private RecoveryRuleService ruleService;
    @Autowired
    private PersonalTagService personalTagService;
    @Autowired
    private WxCropUserService wxCropUserService;

    @Override
    public CrudService<Customer> getService() {
        return service;
    }

    /**
     * Resolves the WeChat customer by its external user id, then loads the Customer that has the
     * same id as that record. A missing WeChat record throws, while a missing Customer yields an
     * empty detail response.
     */
    @GetMapping("/getByExternalUserId")
    public RestResponse getByExternalUserId(String id, String wxUserId, HttpServletRequest request){
    	WxCropCustomer wxCustomer = wxCropCustomerService.select(JpaCriteria.builder().eq("externalUserId", id));
    	Shift.throwsIfNull(wxCustomer, "该客户不存在");
    	Customer cust = service.selectById(wxCustomer.getId());

        return detail(wxUserId, cust, wxCustomer);
    }
    
    /**
     * Loads by internal id and requires the Customer to exist. The WeChat record is read with the
     * same id because detail reads fields from it.
     */
    @GetMapping("/get")
    public RestResponse get(String id, String wxUserId, HttpServletRequest request){
    	Customer cust = service.selectById(id);
    	Shift.throwsIfNull(cust, "该客户不存在");
    	WxCropCustomer wxCustomer = wxCropCustomerService.selectById(id);
    	return detail(wxUserId, cust, wxCustomer);
    }

    /**
     * Pages the session user's customers by type: scrm_customer comes from the customer service
     * and un_scrm_customer from the high-seas pool. Any other type leaves the page list empty.
     * Entries close to recycling get status recyclingSoon and a day count and are moved to the
     * front, so flagged entries found later end up ahead of those found earlier.
     */
    @GetMapping("/myCustomer")
    public RestResponse myCustomer(HttpServletRequest request) {
        RecoveryRule recoveryRule = ruleService.getRule();
        Page page = this.buildPage(request);
        String type = request.getParameter("type");
        Shift.throwsIfBlank(type, "类型不能为空!");
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        page.put("userId",wxUserId);
        List<MyCustomerResponse> list=new LinkedList<>();
        List<MyCustomerResponse> lists=null;
        if(StringUtil.equals(type, "scrm_customer")) {
            lists=service.selectMyCustomer(page);
            if(lists!=null&&lists.size()>0) {
                for (MyCustomerResponse response : lists) {
                    list.add(response);
                    // createAt is in seconds, hence the factor 1000 to get Date's milliseconds.
                    response.setAddTime(new Date(response.getCreateAt()*1000L));
                    if(StringUtil.equals(response.getStatus(), "normal")) {
                        RecoveryRemindRecord remindRecord = recordService.select(JpaCriteria.builder().eq("customerId", response.getCustomerId()).eq("userId", wxUserId));
                        if(remindRecord!=null) {
                            // Counts whole days from today's midnight to the recovery date's
                            // midnight; for example, a recovery date three days ahead gives 3.
                            long days = ((DateUtil.get0oClock(remindRecord.getRecoveryDate()).getTime()
                                    -DateUtil.getToday0oClock().getTime()) / (24 * 60 * 60 * 1000));
                            // A recovery date of today or earlier keeps the normal status and the
                            // entry's original position.
                            if(days<=0) {
                                continue;
                            }else {
                                response.setStatus("recyclingSoon");
                                response.setDays((int)days);
                                list.remove(response);
                                list.add(0, response);
                            }
                        }
                    }else {
                        // Entries whose status is not normal are marked receiving when this user
                        // holds a claim record for that pool customer that is not yet reclaimed.
                        PoolClaimRecord claimRecord = claimRecordService.select(JpaCriteria.builder().eq("userId", wxUserId).eq("poolCustomerId", response.getPoolCustomerId()).eq("isReclaimed", false));
                        if(claimRecord!=null) {
                            response.setStatus("receiving");
                        }
                    }
                }
            }
        }else if(StringUtil.equals(type, "un_scrm_customer")) {
            lists=poolCustomerService.selectByUserId(page);
            if(lists!=null&&lists.size()>0) {
                for (MyCustomerResponse response : lists) {
                    list.add(response);
                    RecoveryDelay delay = null;
                    response.setStatus("normal");
                    // Without a recovery rule, every pool customer stays normal.
                    if(recoveryRule!=null) {
                        // Counts whole days elapsed since the claim date, measured between
                        // midnights.
                        int day = (int) ((DateUtil.getToday0oClock().getTime()-DateUtil.get0oClock(response.getClaimTime()).getTime())/(1000*60*60*24));
                        delay = delayMapper.select(JpaCriteria.builder().eq("userId", wxUserId).eq("customerId", response.getPoolCustomerId()));
                        // Remaining days are the recycle period, plus the extension days when
                        // delayRecovery has stored a delay for this user and customer, minus the
                        // elapsed days; fewer than 3 flags the entry. Example: a 30-day period, 7
                        // extension days and a claim 28 days ago give 2 without a delay (flagged,
                        // days=2) and 9 with one (stays normal).
                        if((delay!=null&&recoveryRule.getUnScrmCustRecycleDay()+recoveryRule.getExtensionDays()-day<3)||
                                (delay==null&&recoveryRule.getUnScrmCustRecycleDay()-day<3)) {
                            response.setStatus("recyclingSoon");
                            response.setDays(delay==null?recoveryRule.getUnScrmCustRecycleDay()-day
                                    :recoveryRule.getUnScrmCustRecycleDay()+recoveryRule.getExtensionDays()-day);
                            list.remove(response);
                            list.add(0, response);
                        }
                    }
                }
            }
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * Stamps the current time as copyTime on each claim record of this pool customer held by the
     * session user, then echoes the id back. If no record matches, nothing changes and success is
     * still returned.
     */
    @PostMapping("/copyCustomer")
    public RestResponse copyCustomer(String poolCustomerId) {
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        claimRecordMapper.updateSelective(JpaCriteria.builder().set("copyTime", new Date()).eq("poolCustomerId", poolCustomerId).eq("userId", wxUserId));
        return RestResponse.success(poolCustomerId);
    }
    /**
     * Delegates to the service, with the session user's id added to the page parameters.
     */
    @GetMapping("/remindedCustomer")
    public RestResponse remindedCustomer(HttpServletRequest request){
    	Page page = this.buildPage(request);
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        page.put("userId",wxUserId);
        List<MyCustomerResponse> list = service.remindedCustomer(page);
        page.setList(list);
    	return RestResponse.success(page);
    }

    /**
     * Grants one recovery extension per customer and user. The rule must exist with extension
     * enabled, and an existing RecoveryDelay rejects the request. The user's remind record for the
     * customer is removed before the delay is inserted. myCustomer then adds the rule's extension
     * days for pool customers that have a delay.
     */
    @PostMapping("/delayRecovery")
    public RestResponse delayRecovery(String customerId) {
        RecoveryRule rule = ruleService.getRule();
        Shift.throwsIfInvalid(rule == null || !rule.getIsExtension(), "后台未开放延期功能!");
        String userId = WxcropSessionUtil.getWxUserId();
        RecoveryDelay delay = delayMapper.select(JpaCriteria.builder().eq("customerId", customerId).eq("userId", userId));
        Shift.throwsIfInvalid(delay != null, "此客户已延期过，周期内只可延期一次！");
        recordService.delete(JpaCriteria.builder().eq("customerId", customerId).eq("userId", userId));
        delay = new RecoveryDelay();
        delay.setCustomerId(customerId);
        delay.setUserId(userId);
        delayMapper.insert(delay);
        return RestResponse.success(delay);
    }
    
    /**
     * Pages the staff members who added the customer, scoped to the current app id.
     */
    @GetMapping("/userPage")
    public RestResponse selectUserPage(String id, HttpServletRequest request){
    	Page page = super.buildPage(request);
    	String appId = super.getAppId();
    	List<CustomerUserResponse> list = customerFollowUserService.selectUserPageWhoAddedCustomer(id, appId, page);
    	
    	page.setList(list);
    	return RestResponse.success(page);
    }
    
    /**
     * Pages the group list that the WeChat customer service returns for this customer id.
     */
    @GetMapping("/groupPage")
    public RestResponse selectGroupPage(String id, HttpServletRequest request){
    	Page page = super.buildPage(request);
    	List<CustomerGroupListResponse> list = wxCropCustomerService.selectGroupPage(id, page);
    	page.setList(list);
    	return RestResponse.success(page);
    }
    
    /**
     * Builds the CustomerResponse. A null Customer gives an empty response. Otherwise the WeChat
     * record must be non-null, because its create time, corp names and external user id are read.
     * When wxUserId is set, only that staff member's follow relation and personal tags are
     * included; when it is blank, every follower is listed and personal tags stay unset.
     */
    public RestResponse detail(String wxUserId, Customer cust, WxCropCustomer wxCustomer) {
    	CustomerResponse result = new CustomerResponse();
    	if(cust != null) {
    		BeanUtils.copyProperties(cust, result);
    		result.setCreateAt(wxCustomer.getCreateAt());
    		result.setCorpName(wxCustomer.getCorpName());
    		result.setCorpFullName(wxCustomer.getCorpFullName());
    		
    		String customerId = result.getId();
    		// Group names come from a one-element id list; an empty result leaves groupName unset.
    		List<CustomerGroupResponse> groupList = customerBelongGroupService.selectListGroupByCustomerIdList(Arrays.asList(customerId));
    		if(groupList != null && groupList.size() > 0) {
    			List<String> nameList = groupList.stream().map(CustomerGroupResponse::getName).collect(Collectors.toList());
    			result.setGroupName(nameList);
    		}
    		List<CustomerBelongExternalProfile> belongProfileList = customerBelongExternalProfileService.selectListJoinProfileByCustomerId(customerId);
    		if(belongProfileList != null && belongProfileList.size() > 0) {
    			List<CustomerExternalProfile> externalProfileList = new LinkedList<>();
    			for(CustomerBelongExternalProfile profile: belongProfileList) {
    				CustomerExternalProfile p = new CustomerExternalProfile();
    				// Each value is reshaped into a CustomerExternalProfile whose id is the field
    				// definition's id, not the link record's own id.
    				p.setId(profile.getExternalProfileId());
    				p.setName(profile.getName());
    				p.setValue(profile.getValue());
    				externalProfileList.add(p);
    			}
    			result.setExternalProfileList(externalProfileList);
    		}
    		if(StringUtils.isNotBlank(wxUserId)) {
    			// only the follow relation of the given staff member
    			WxCropCustomerFollowUser followUser = customerFollowUserService.selectByCustIdAndWxUserId(customerId, wxUserId);
    			if(followUser != null) {
        			result.setFollowUserList(Arrays.asList(followUser));
    			}
    			// Personal tags are keyed by the WxCropUser's internal id, so an unknown wxUserId
    			// yields no tags rather than an error.
    			WxCropUser wxUser = wxCropUserService.selectByUserId(wxUserId);
    			// personal tags this staff member set on the customer
    			List<PersonalTag> personalTagList = wxUser == null ? null : customerBelongPersonalTagService.selectListTagByCustomerIdAndUserId(customerId, wxUser.getId());
    			if(personalTagList != null) {
    				List<String> personalTagNameList = personalTagList.stream().map(PersonalTag::getName).collect(Collectors.toList());
        			result.setPersonTagName(personalTagNameList);
    			}
    		}else {
    			// all staff members following the customer
    			List<WxCropCustomerFollowUser> followUserList = customerFollowUserService.selectListByCustomerId(customerId);
    			result.setFollowUserList(followUserList);
    		}
    		// Behavior tags are looked up by the WeChat external user id, not by the internal
    		// customer id.
    		List<BehaviorTag> behaviorTagList = customerBelongBehaviorTagService.selectListByWxCustomerId(wxCustomer.getExternalUserId());
    		if(behaviorTagList != null) {
    			List<String> behaviorTagNameList = behaviorTagList.stream().map(BehaviorTag::getName).collect(Collectors.toList());
    			result.setBehaviorTagName(behaviorTagNameList);
    		}
    	}
    	return RestResponse.success(result);
    }

	/**
	 * Requires a logged-in WeChat user and checks the extension fields. It then lets the service
	 * update the customer on that user's behalf, and the response reflects the affected row count.
	 */
	@PostMapping("/update")
	public RestResponse update(@Valid @RequestBody Customer vo, HttpServletRequest request) {
		String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
		List<CustomerExternalProfile> externalProfileList = vo.getExternalProfileList();
		if(externalProfileList != null && externalProfileList.size() > 0) {
			List<String> nameList = new LinkedList<>();
			for(CustomerExternalProfile profile: externalProfileList) {
				// Each extension field needs an id. A name repeated within the request throws on
				// its second occurrence; for example, fields named A, B, A fail at the third
				// entry.
				Shift.throwsIfBlank(profile.getId(), "\u5ba2\u6237\u62d3\u5c55\u5b57\u6bb5ID\u4e0d\u80fd\u4e3a\u7a7a");
				Shift.throwsIfInvalid(nameList.contains(profile.getName()), "\u4e0d\u53ef\u5f55\u5165\u91cd\u590d\u7684\u5b57\u6bb5\u540d\uff1a" + profile.getName());
				nameList.add(profile.getName());
			}
		}
		
		int row = service.updateCustomer(vo, wxUserId);

		return responseByRows(row);
	}
	
	/**
	 * Returns every enabled extension field definition, each carrying this customer's stored
	 * value, or null when none is stored.
	 */
	@GetMapping("/listExternalProfile")
	public RestResponse listExternalProfile(String id, HttpServletRequest request) {
		JpaCriteria criteria = JpaCriteria
				.builder()
				.eq("isEnabled", true);
		List<CustomerExternalProfile> list = customerExternalProfileService.selectList(criteria);
		if(list != null && list.size() > 0) {
			List<String> idList = list.stream().map(GenericDomain::getId).collect(Collectors.toList());
			// Stored values are fetched only for the ids of the enabled definitions.
			JpaCriteria belongCriteria = JpaCriteria.builder()
					.eq("customerId", id)
					.in("externalProfileId", idList.toArray());
			List<CustomerBelongExternalProfile> belongProfileList = customerBelongExternalProfileService.selectList(belongCriteria);
			
			if(belongProfileList != null && belongProfileList.size() > 0) {
				Map<String, String> nameValMap = new HashMap<>();
				for(CustomerBelongExternalProfile p: belongProfileList) {
					// Values are matched back to definitions by field name, not by id; if two
					// stored rows share a name, the later one wins.
					nameValMap.put(p.getName(), p.getValue());
				}
				for(CustomerExternalProfile profile: list) {
					profile.setValue(nameValMap.get(profile.getName()));
				}
			}
		}
		return RestResponse.success(list);
	}
	
	/**
	 * Applies the same validation as update, but saves only the extension field values under the
	 * customer id from the body. No session user is required.
	 */
	@PostMapping("/saveExternalProfile")
	public RestResponse saveExternalProfile(@Valid @RequestBody Customer vo, HttpServletRequest request) {
		List<CustomerExternalProfile> externalProfileList = vo.getExternalProfileList();
		if(externalProfileList != null && externalProfileList.size() > 0) {
			List<String> nameList = new LinkedList<>();
			for(CustomerExternalProfile profile: externalProfileList) {
				Shift.throwsIfBlank(profile.getId(), "\u5ba2\u6237\u62d3\u5c55\u5b57\u6bb5ID\u4e0d\u80fd\u4e3a\u7a7a");
				Shift.throwsIfInvalid(nameList.contains(profile.getName()), "\u4e0d\u53ef\u5f55\u5165\u91cd\u590d\u7684\u5b57\u6bb5\u540d\uff1a" + profile.getName());
				nameList.add(profile.getName());
			}
		}
		int row = service.saveCustomerExternalProfile(vo.getId(), externalProfileList);
		return responseByRows(row);
	}
	
	/**
	 * Refreshes one customer from WeChat, using the contact app of the current app id and its
	 * access token, and returns the id of the first refreshed record.
	 */
	@PostMapping("/refreshByWxCustomerId")
	public RestResponse refreshByWxCustomerId(String customerId, HttpServletRequest request) {
		CropApp cropApp = cropAppService.selectContact(this.getAppId());
		String accessToken = cropWxService.getCropAccessToken(cropApp);
		
		try {
			List<WxCropCustomer> list = wxCropCustomerService.refresh(accessToken, cropApp.getCropId(), customerId, null);
			if(list != null && list.size() > 0) {
				return RestResponse.success(Bootmap.of().putVal("customerId", list.get(0).getId()));
			}
		} catch(Exception e) {
			
		}
		// Any exception, or an empty or null result, falls through to this error response.
		return RestResponse.error("\u5237\u65b0\u5931\u8d25");
	}
}
