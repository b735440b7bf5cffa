/*
 * Serves mobile endpoints for the pool of unassigned customers (the high seas pool). It handles
 * type-based paging, claiming, and reading or editing a pool customer's details and external
 * profiles. It also reads and writes the customer's behavior tags and reports the latest claimant.
 * Behavior tags for a customer live in one UnScrmCustomerTag row whose tagId joins several tag ids
 * with underscores, and getDetail, getCustomerTag and updateTag all read or write that same
 * string. The receiving and transfer-failed lists are scoped to the session's WeCom user and the
 * current app, and pool moves are delegated to HighSeasPoolCustomerService.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerTagGroupService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import com.cyvedex.wxscrm.domain.HighSeasPoolCustomer;
import com.cyvedex.wxscrm.domain.PoolClaimRecord;
import com.cyvedex.wxscrm.domain.UnScrmCustomerTag;
import com.cyvedex.wxscrm.model.request.HighSeasPoolCustomerRequest;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;
import com.cyvedex.wxscrm.model.response.PoolCustomerUserResponse;
import com.cyvedex.wxscrm.model.response.TransferFailedCustomerResponse;
import com.cyvedex.wxscrm.persistence.UnScrmCustomerTagMapper;
import com.cyvedex.wxscrm.service.BehaviorTagGroupService;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongExternalProfileService;
import com.cyvedex.wxscrm.service.HighSeasPoolCustomerService;
import com.cyvedex.wxscrm.service.PoolClaimRecordService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/highSeasPool")
public class HighSeasPoolController extends CrudController<HighSeasPoolCustomer> {

	@Autowired
	private HighSeasPoolCustomerService service;
	@Autowired
	private PoolClaimRecordService claimRecordService;
	@Autowired
	private WxCropUserService userService;
	@Autowired
	private UnScrmCustomerTagMapper unScrmCustomerTagMapper;
	@Autowired
	private WxCropCustomerTagService wxCropCustomerTagService;
	@Autowired
	private WxCropCustomerTagGroupService cropCustomerTagGroupService;
	@Autowired
	private CustomerBelongExternalProfileService customerBelongExternalProfileService;
	@Autowired
	private BehaviorTagGroupService behaviorTagGroupService;
	@Autowired
	private BehaviorTagService behaviorTagService;
	
    @Override
    public CrudService<HighSeasPoolCustomer> getService() {
        return service;
    }

    @GetMapping("/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        // The type parameter is required, and a blank value is rejected before any query runs.
        String type = request.getParameter("type");
        Shift.throwsIfInvalid(StringUtil.isBlank(type), "类型不能为空!");
        Page page = buildPage(request);
        List<MyCustomerResponse> pools = null;
        // scrm_customer goes to selectMobileScrmPool and un_scrm_customer goes to
        // selectMobilePool. Any other value leaves pools null, so the page comes back with a null
        // list.
        if (StringUtil.equals(type, "scrm_customer")) {
            pools = service.selectMobileScrmPool(page);
        } else if (StringUtil.equals(type, "un_scrm_customer")) {
            pools = service.selectMobilePool(page);
        }
        page.setList(pools);
        return RestResponse.success(page);
    }

    // 个人领取
    @PostMapping("/claim")
    public RestResponse claim(String id) {
        // Fails when the session has no WeCom user id, so a claim always has an owner.
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // 校验
        HighSeasPoolCustomer poolCustomer = service.selectById(id);
        // Verification runs before addTransfer, so a customer that fails the check is never
        // transferred. The "manualCollection" label marks this transfer as a personal claim.
        service.verification(poolCustomer, wxUserId);
        service.addTransfer(poolCustomer, wxUserId, "manualCollection");
        return RestResponse.success(id);
    }

    @GetMapping("/getDetail")
    public RestResponse getDetail(String id) {
        HighSeasPoolCustomer poolCustomer = service.selectById(id);
        // The tag row is looked up by customer id, and its absence simply leaves the behavior tag
        // names unset.
        UnScrmCustomerTag customerTag = unScrmCustomerTagMapper.select(JpaCriteria.builder().eq("customerId", id));
        if (customerTag != null) {
            // tagId is a single underscore-joined string. For example, "t1_t3" splits into [t1,
            // t3], and the IN query then selects only the names of those two tags.
            String[] tagIds = customerTag.getTagId().split("_");
            List<String> behaviorTagName = behaviorTagService.selectList(JpaCriteria.builder().select("name").in("id", tagIds),
                    String.class);
            poolCustomer.setBehaviorTagName(behaviorTagName);
        }
        return RestResponse.success(poolCustomer);
    }

    /**
     * 获取公海池客户设置行为标签详情
     */
    @GetMapping("/getCustomerTag")
    public RestResponse getCustomerTag(String id) {
        // Page count is turned off and the page size is set to 9999, so all behavior tag groups of
        // the app come back in one unpaged call.
        Page page = new Page();
        page.setCount(false);
        page.setPageNum(1);
        page.setPageSize(9999);
        page.put("appId", this.getAppId());
        List<BehaviorTagGroup> list = behaviorTagGroupService.page(page);

        // 查询并设置标签
        UnScrmCustomerTag customerTag = unScrmCustomerTagMapper.select(JpaCriteria.builder().eq("customerId", id));
        List<String> tagIds = null;
        if (customerTag != null) {
            // The same underscore-joined string as in getDetail is split here. It stays null when
            // the customer has no tag row, so no tag gets checked.
            tagIds = Arrays.asList(customerTag.getTagId().split("_"));
        }
        // Fills each group's tag list in place, so the groups placed on the page already carry
        // their tags and check marks.
        listBehaviorTag(list, tagIds);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 查询组下的 标签，并设置已存在标签为已选中
     * 
     * @param list
     * @param tagIds
     */
    private void listBehaviorTag(List<BehaviorTagGroup> list, List<String> tagIds) {
        if (list != null && list.size() > 0) {
            // Gathers every group id so all tags are fetched in one batch lookup keyed by group
            // id, instead of one query per group.
            List<String> groupIdList = list.stream().map(e -> e.getId()).collect(Collectors.toList());
            Map<String,List<BehaviorTag>> beTagMap = behaviorTagService.selectListToMapByGroupIds(groupIdList);

            // When the lookup returns nothing, no group's tagList is touched.
            if (beTagMap != null && beTagMap.size() > 0) {
                for (BehaviorTagGroup group : list) {
                    // A group with no tags is set to a null tag list and skipped.
                    List<BehaviorTag> beTagList = beTagMap.get(group.getId());
                    group.setTagList(beTagList);
                    if (beTagList == null) {
                        continue;
                    }
                    for (BehaviorTag tag : beTagList) {
                        // A tag is only marked checked, never unchecked. For example, with tagIds
                        // [t1, t3] and a group holding t1 and t2, only t1 gets isCheck true.
                        if (tagIds != null && tagIds.size() > 0) {
                            if (tagIds.contains(tag.getId()))
                            tag.setIsCheck(true);
                        }
                    }
                }
            }
        }
    }

    @GetMapping("/getClaimUser")
    public RestResponse getClaimUser(String id) {
        // Takes the most recent claim record for this pool customer. With no record, an empty
        // response is returned.
        PoolClaimRecord claimRecord = claimRecordService.getLast(id);
        PoolCustomerUserResponse response = new PoolCustomerUserResponse();
        if (claimRecord != null) {
            // The claimant is looked up only among users of the current app who are not marked
            // deleted.
            WxCropUser claimUser = userService.select(JpaCriteria.builder().eq("userId", claimRecord.getUserId())
                    .eq("appId", getAppId()).eq("isDeleted", false));
            if (claimUser != null) {
                response.setName(claimUser.getName());
                response.setAvatar(claimUser.getAvatar());
                response.setPosition(claimUser.getPosition());
            }
            // The claim time is filled even when the claiming user is no longer found, so only the
            // name, avatar and position stay empty.
            response.setClaimTime(claimRecord.getClaimTime());
        }
        return RestResponse.success(response);
    }

    // 详情修改
    @PostMapping("/update")
    public RestResponse update(@RequestBody HighSeasPoolCustomerRequest request) {
        // 从请求体中获取外部联系人档案列表
        List<CustomerBelongExternalProfile> list = request.getList();
        // 从请求体中获取标签id
        request.getTagId();
        String id = request.getId();
        // Exactly six editable fields are copied from the request. updateSelective then writes the
        // loaded entity back.
        HighSeasPoolCustomer pool = service.selectById(id);
        pool.setName(request.getName());
        pool.setMobile(request.getMobile());
        pool.setRemarks(request.getRemarks());
        pool.setCorpFullName(request.getCorpFullName());
        pool.setEmail(request.getEmail());
        pool.setDescription(request.getDescription());
        service.updateSelective(pool);
        // A null list leaves the existing external profiles untouched. A non-null list replaces
        // them.
        if (list != null) {
            for (CustomerBelongExternalProfile profile : list) {
                // Each profile gets a fresh id, the current app, the current time, sequence 1 and
                // this customer's id, so any id sent by the client is overwritten.
                profile.setId(GuidGenerator.generate());
                profile.setAppId(getAppId());
                profile.setCreateTime(new Date());
                profile.setSequence(1);
                profile.setCustomerId(pool.getId());
            }
            // Old profiles are deleted before the new batch is inserted, giving replace semantics
            // for the customer's profile list.
            customerBelongExternalProfileService.deleteByCustomerId(id);
            customerBelongExternalProfileService.insertBatch(list);
        }
        return RestResponse.success(pool);
    }

    @PostMapping("/updateTag")
    public RestResponse updateTag(String id, String tagId) {
        // Upsert keyed by customer id. The first save inserts a row, and later saves overwrite the
        // whole tagId string, so the caller must send every selected id joined by underscores.
        UnScrmCustomerTag customerTag = unScrmCustomerTagMapper.select(JpaCriteria.builder().eq("customerId", id));
        if (customerTag == null) {
            customerTag = new UnScrmCustomerTag();
            customerTag.setCustomerId(id);
            customerTag.setTagId(tagId);
            unScrmCustomerTagMapper.insert(customerTag);
        } else {
            unScrmCustomerTagMapper.updateSelective(JpaCriteria.builder().set("tagId", tagId).eq("customerId", id));
        }
        return RestResponse.success(id);
    }

    @GetMapping("/getReceiving")
    public RestResponse getReceiving(HttpServletRequest request) {
        Page page = buildPage(request);
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // The list is limited to customers received by the session user within the current app.
        page.put("userId", wxUserId);
        page.put("appId", getAppId());
        List<MyCustomerResponse> list = service.getReceiving(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/getTransferFailed")
    public RestResponse getTransferFailed(String lifeCycleId, HttpServletRequest request) {
        Page page = buildPage(request);
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        page.put("wxUserId", wxUserId);
        page.put("appId", getAppId());
        // lifeCycleId is passed through unchecked, so a missing parameter reaches the query as
        // null.
        page.put("lifeCycleId", lifeCycleId);
        List<TransferFailedCustomerResponse> list = service.getTransferFailed(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @PostMapping("/goBackHighSeas")
    public RestResponse goBackHighSeas(String poolCustomerId) {
        // The move back into the pool is handled entirely by the service, and the endpoint only
        // echoes the id.
        service.goBackHighSeas(poolCustomerId);
        return RestResponse.success(poolCustomerId);
    }

}
