/*
 * Admin REST endpoints for a per-app pool of customers keyed by mobile number: spreadsheet import,
 * manual entry, editing, tagging, paged listing, admin assignment, reminders, return to the pool
 * and deletion. Nearly every query is scoped by getAppId() from the CrudController base. Pool rows
 * come from HighSeasPoolCustomerService, and PoolClaimRecord rows record who holds each one. The
 * latest record (getLast) supplies the claim user and time shown in listings and details. Tags for
 * these customers are kept as one underscore-joined id string per customer, written by add and
 * updateTag and split again by getDetail.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.excel.ExcelData;
import com.cyvedex.util.excel.ExcelPoiUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.enums.CustomerFollowUserAddWayType;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerTransferService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import com.cyvedex.wxscrm.domain.HighSeasPoolCustomer;
import com.cyvedex.wxscrm.domain.PoolClaimRecord;
import com.cyvedex.wxscrm.domain.UnScrmCustomerTag;
import com.cyvedex.wxscrm.model.request.HighSeasPoolCustomerRequest;
import com.cyvedex.wxscrm.persistence.UnScrmCustomerTagMapper;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongExternalProfileService;
import com.cyvedex.wxscrm.service.HighSeasPoolCustomerService;
import com.cyvedex.wxscrm.service.PoolClaimRecordService;
import com.cyvedex.wxscrm.task.HighSeasPoolTask;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Validated
@RestController("adminHighSeasPoolController")
@RequestMapping("/api/admin/v1/highSeasPool")
public class HighSeasPoolController extends CrudController<HighSeasPoolCustomer> {
	
	/**
	 * Returned by getService, so the CRUD endpoints inherited from CrudController act on
	 * HighSeasPoolCustomer through this service.
	 */
	@Autowired
	private HighSeasPoolCustomerService service;

    @Autowired
    private WxCropCustomerService customerService;
    
    @Autowired
	private WxCropUserService userService;
    
    /**
     * Same type as recordService below. add writes claim records through recordService, and the
     * other handlers read them through this field.
     */
    @Autowired
	private PoolClaimRecordService claimRecordService;
	
	@Autowired
	private WxCropCustomerTagService wxCropCustomerTagService;

	@Autowired
	private WechatCronHelper wechatCronHelper;

	@Autowired
	private AppService appService;

	@Autowired
	private CropAppService cropAppService;

	@Autowired
	private CropWxService cropWxService;

	@Autowired
	private ServerConfig serverConfig;

	@Autowired
	private PoolClaimRecordService recordService;

	@Autowired
	private WxCropCustomerTransferService transferService;

	@Autowired
	private CustomerBelongExternalProfileService customerBelongExternalProfileService;

	@Autowired
	private HighSeasPoolTask highSeasPoolTask;

	@Autowired
	private UnScrmCustomerTagMapper unScrmCustomerTagMapper;

	@Autowired
	private BehaviorTagService behaviorTagService;

	@Override
	public CrudService<HighSeasPoolCustomer> getService() {
		return service;
	}

	/**
	 * Expects data columns in the order mobile, name, remarks, description, email, full corporate
	 * name. It skips, without error, any row whose mobile already belongs to a WeChat customer of
	 * this app or repeats an earlier row. userId may join several ids with underscores, so "u1_u2"
	 * becomes [u1, u2]. The response carries the number of entries inserted.
	 */
	@PostMapping("/importCustomer")
    public RestResponse importCustomer(@RequestParam(name = "file") MultipartFile file, @RequestParam(name = "userId") String userId) {
        // Rejects a missing or zero-byte upload before any parsing is attempted.
        Checker.checkCondition(file == null || file.getSize() == 0, "上传失败：文件大小为0");
        // 解析excel
        ExcelData excelData = new ExcelData();
        List<HighSeasPoolCustomer> pools = new LinkedList<>();
        try {
			excelData = ExcelPoiUtil.getSimpleExcelDataAndCloseInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            // The condition is literally true, so any parser exception becomes the single "file
            // parse failed" message for the client.
            Checker.checkCondition(true, "上传失败：文件解析失败");
        }
        Set<String> mobileSet = new HashSet<>();
        Set<Map.Entry<Integer, String[]>> body = excelData.getSimpleBody();
        // Counts data rows from 1 for the error messages. It is incremented after both blank
        // checks, so a blank mobile on the third data row is reported as row 3. Skipped rows still
        // advance the count.
        int lineNumber = 1;
        for (Map.Entry<Integer, String[]> line : body) {
            String[] cells = line.getValue();
            // Each row needs at least six cells, because indexes 0 to 5 are read without a length
            // check.
            String mobile = cells[0];
            String customerName = cells[1];
            String remarks = cells[2];
            String description = cells[3];
            String email = cells[4];
            String corpFullName = cells[5];

            Shift.throwsIfBlank(mobile, "第" + lineNumber + "行的手机号码不能为空");
            Shift.throwsIfBlank(customerName, "第" + lineNumber + "行的客户名称不能为空");
            lineNumber += 1;

            // First occurrence of a mobile wins. A mobile is added to the set only once it is
            // queued, so a later repeat never reaches the customer lookup again.
            if (!mobileSet.contains(mobile)) {
                WxCropCustomer customer = customerService.selectByPhone(mobile, getAppId(), false);
                if (customer != null) {
                    continue;
                }
                // New entries start as type un_scrm_customer with status un_claimed, and their
                // source is BATCH_IMPORT.
                HighSeasPoolCustomer poolCustomer = service.create(customerName, mobile, "un_scrm_customer", "un_claimed", CustomerFollowUserAddWayType.BATCH_IMPORT.value(), getAppId());
                poolCustomer.setRemarks(remarks);
                poolCustomer.setCorpFullName(corpFullName);
                poolCustomer.setEmail(email);
                poolCustomer.setDescription(description);
                pools.add(poolCustomer);
                mobileSet.add(mobile);
            }
        }
        // If every row was skipped, nothing is inserted and the request fails with "no valid
        // data".
        Shift.throwsIfInvalid(pools.size() == 0,"无有效数据!");
        List<String> userIds = Arrays.asList(userId.split("_"));
        if(userIds != null && userIds.size() > 0) {
            // importInsert returns the list that is then batch-inserted, so the count returned
            // reflects its result, not the parsed rows.
            pools = service.importInsert(pools, userIds);
        }
        service.insertBatch(pools);
        return RestResponse.success(pools.size());
    }

    /**
     * Manual entry. It rejects a mobile that already belongs to a WeChat customer or to a pool
     * entry of this app, then stores the entry, its optional claim, its profiles and its tag
     * string.
     */
    @PostMapping("/add")
	public RestResponse add(@RequestBody HighSeasPoolCustomerRequest request) {
        String userId = request.getUserId();
        String mobile = request.getMobile();
        String name = request.getName();
        String tagIds = request.getTagId();
        List<CustomerBelongExternalProfile> list = request.getList();
	    WxCropCustomer customer = customerService.selectByPhone(mobile, getAppId(), false);
		Shift.throwsIfInvalid(customer != null, "当前手机号已有客户!");
        HighSeasPoolCustomer poolCustomer = service.select(JpaCriteria.builder().eq("appId",getAppId()).eq("mobile",mobile));
		Shift.throwsIfInvalid(poolCustomer != null, "当前手机号已录入!");
        HighSeasPoolCustomer pool = service.create(name, mobile, "un_scrm_customer", "un_claimed", CustomerFollowUserAddWayType.BACKGROUND_ENTRY.value(), getAppId());
        pool.setRemarks(request.getRemarks());
        pool.setCorpFullName(request.getCorpFullName());
        pool.setEmail(request.getEmail());
        pool.setDescription(request.getDescription());
        if (StringUtil.isNotBlank(userId)) {
            // Status is set before the insert below, so an entry given a userId is stored as
            // claimed from the start.
            pool.setStatus("claimed");
            PoolClaimRecord record = new PoolClaimRecord();
	        // The record links to pool.getId() before service.insert(pool) runs, which relies on
	        // create having already assigned the id.
	        record.setPoolCustomerId(pool.getId());
	        record.setUserId(userId);
	        record.setIsReclaimed(false);
	        record.setClaimTime(new Date());
	        record.setType("adminAssignment");
	        recordService.insert(record);
        }
        service.insert(pool);
        if (list != null) {
            // Every profile gets a fresh GUID, the current app, the creation time, sequence 1 and
            // the new pool id. Any id the client sent is overwritten.
            for (CustomerBelongExternalProfile profile : list) {
                profile.setId(GuidGenerator.generate());
                profile.setAppId(getAppId());
                profile.setCreateTime(new Date());
                profile.setSequence(1);
                profile.setCustomerId(pool.getId());
            }
            customerBelongExternalProfileService.insertBatch(list);
        }
        if (StringUtil.isNotBlank(tagIds)) {
            UnScrmCustomerTag customerTag = new UnScrmCustomerTag();
            customerTag.setCustomerId(pool.getId());
            // The tag id string is stored as sent, for example "t1_t2". getDetail later splits it
            // on underscores.
            customerTag.setTagId(tagIds);
            unScrmCustomerTagMapper.insert(customerTag);
        }

        return RestResponse.success(pool);
    }

	@Override
	@PostMapping("/update")
	public RestResponse update(@RequestBody HighSeasPoolCustomer customer) {
		if (StringUtil.isNotBlank(customer.getMobile())) {
			HighSeasPoolCustomer poolCustomer = service.select(
					JpaCriteria.builder().eq("appId", getAppId()).eq("mobile", customer.getMobile()));
			Shift.throwsIfInvalid(poolCustomer != null && !StringUtil.equals(poolCustomer.getId(), customer.getId()), "当前手机号已录入!");
		}
		int row = service.updateSelective(customer);
		return RestResponse.success(row);
	}
    
	@Override
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request) {
		String type = request.getParameter("type");
		String status = request.getParameter("status");
		Shift.throwsIfInvalid(StringUtil.isBlank(type), "类型不能为空!");
		Page page = this.buildPage(request);
		List<HighSeasPoolCustomer> pools = null;
		if (StringUtil.equals(type, "scrm_customer")) {
			pools = service.selectScrmPages(request, page);
			for (HighSeasPoolCustomer poolCustomer : pools) {
				// Turns the stored source code into its display description using the add-way
				// enum.
				poolCustomer.setSourceInfo(CustomerFollowUserAddWayType.getDesc(poolCustomer.getSource()));
				if(StringUtil.equals(status, "claimed")) {
					// Claim details are loaded only when the request filters on status "claimed".
					PoolClaimRecord claimRecord = claimRecordService.getLast(poolCustomer.getId());
					// Resolves the claim user's display name, restricted to non-deleted users of
					// the current app.
					String claimUser = userService.select(JpaCriteria.builder().select("name")
							.eq("userId", claimRecord.getUserId())
							.eq("appId", this.getAppId()).eq("isDeleted", false), String.class);
					String transfer = transferService.select(JpaCriteria.builder().select("status").eq("id", claimRecord.getTransferId()), String.class);
					poolCustomer.setLastClaimTime(claimRecord.getClaimTime());
					poolCustomer.setClaimUser(claimUser);
					// An allocate status of unable_to_assign shows "failure". Otherwise the claim
					// status is the linked transfer's status.
					poolCustomer.setClaimStatus(StringUtil.equals("unable_to_assign", claimRecord.getAllocateStatus()) ? "failure" :transfer);
				}
			}
		} else {
			pools = service.selectPages( page);
			for (HighSeasPoolCustomer poolCustomer : pools) {
				PoolClaimRecord claimRecord = claimRecordService.getLast(poolCustomer.getId());
				if (claimRecord != null) {
					String claimUser = userService.select(JpaCriteria.builder().select("name")
							.eq("userId", claimRecord.getUserId())
							.eq("appId", this.getAppId()).eq("isDeleted", false), String.class);
					poolCustomer.setLastClaimTime(claimRecord.getClaimTime());
					poolCustomer.setClaimUser(claimUser);
				}

			}
		}
		page.setList(pools);
		return RestResponse.success(page);
	}

	@PostMapping("/updateTag")
    public RestResponse updateTag(String id, String tagId) {
	    UnScrmCustomerTag customerTag = unScrmCustomerTagMapper.select(JpaCriteria.builder().eq("customerId",id));
	    if (customerTag == null) {
            customerTag = new UnScrmCustomerTag();
            customerTag.setCustomerId(id);
            customerTag.setTagId(tagId);
            unScrmCustomerTagMapper.insert(customerTag);
        } else {
            unScrmCustomerTagMapper.updateSelective(JpaCriteria.builder()
                    .set("tagId", tagId)
                    .eq("customerId", id));
        }
        return RestResponse.success(id);
    }

    @GetMapping("/getDetail")
    public RestResponse getDetail(String id){
        HighSeasPoolCustomer poolCustomer = service.selectById(id);
        Shift.throwsIfNull(poolCustomer, "客户不存在！");
        PoolClaimRecord claimRecord = claimRecordService.getLast(poolCustomer.getId());
        if(claimRecord != null) {
            String claimUser = userService.select(JpaCriteria.builder().select("name")
                    .eq("userId", claimRecord.getUserId())
                    .eq("appId", this.getAppId()).eq("isDeleted", false), String.class);
            poolCustomer.setLastClaimTime(claimRecord.getClaimTime());
            poolCustomer.setClaimUser(claimUser);
        }
        UnScrmCustomerTag customerTag = unScrmCustomerTagMapper.select(JpaCriteria.builder().eq("customerId",id));
        if (customerTag != null) {
            String[] tagIds = customerTag.getTagId().split("_");
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectList(JpaCriteria.builder().in("id", tagIds));
            poolCustomer.setBehaviorTagList(behaviorTagList);
        }
        return RestResponse.success(poolCustomer);
    }

	@PostMapping("/claim")
	public RestResponse claim(String id, String wxUserId) {
		HighSeasPoolCustomer poolCustomer = service.selectById(id);
		service.verification(poolCustomer, wxUserId);
		service.addTransfer(poolCustomer, wxUserId, "adminAssignment");
		return RestResponse.success(id);
	}

	@PostMapping("/remindAdd")
	public RestResponse remindAdd(String poolCustomerId) {
        App app = appService.selectById(getAppId());
        String context = "/" + app.getCode();
        String url = serverConfig.getDomain() + context;
        // The name is looked up only among un_scrm_customer entries. For other types custName is
        // null and appears as "null" in the text.
        String custName = service.select(JpaCriteria.builder().select("name").eq("id", poolCustomerId).eq("type", "un_scrm_customer"), String.class);
        // isReclaimed false selects the holder's active claim. With no active claim the reminder
        // fails before any WeChat call is made.
        PoolClaimRecord claimRecord = claimRecordService
                .select(JpaCriteria.builder().eq("poolCustomerId", poolCustomerId).eq("isReclaimed", false));
        Shift.throwsIfNull(claimRecord, "获取领取人信息失败！");
        CropApp cropApp = cropAppService.selectContact(getAppId());
		// The token and agent id both come from the app's contact configuration, so the message is
		// sent as that agent.
		String accessToken = cropWxService.getCropAccessToken(cropApp);
        SendMessageRequest message = new SendMessageRequest();
        message.setToUser(claimRecord.getUserId());
        message.setAgentId(cropApp.getAgentId());
        message.setSafe(0);
        message.setMsgType("text");
        SendMessageRequest.Text text = new SendMessageRequest.Text();
        text.setContent("您的非企微客户【" + custName + "】暂未添加，快去复制手机号码添加为你的客户吧，管理员在后台可查看添加的状态哦~<a href=\"" + url + "/Asea/#/seapool/customer\">点击添加客户</a>");
        message.setText(text);
		wechatCronHelper.sendMessage(accessToken, message);
        return RestResponse.success(poolCustomerId);
	}

	@Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        HighSeasPoolCustomer poolCustomer = service.selectById(id);
        Shift.throwsIfNull(poolCustomer, "客户不存在！");
        Shift.throwsIfInvalid(StringUtil.equals(poolCustomer.getStatus(), "claimed"), "已领取不可删除！");
        service.deleteById(id);
        return RestResponse.success(id);
    }

    @PostMapping("/goBackHighSeas")
	public RestResponse goBackHighSeas(String poolCustomerId) {
		// All state changes for returning the entry to the pool happen inside the service.
		service.goBackHighSeas(poolCustomerId);
		return RestResponse.success(poolCustomerId);
	}

    /**
     * 发送 客户被退回被重新分配 的提醒消息
     *
     * @param id 客户id
     * @return 操作结果
     */

    @PostMapping("/send-transfer-remind-to-handover-user")
	public RestResponse sendTransferRemindToHandoverUser(@NotBlankAndLength String id) {
        // Requires three things in turn: the pool entry, its latest claim record, and the WeChat
        // customer it links to. Each missing one fails with its own message.
        HighSeasPoolCustomer poolCustomer = service.selectById(id);
        Checker.checkCondition(poolCustomer == null, "该记录不存在或已被删除");
        PoolClaimRecord claimRecord = claimRecordService.getLast(poolCustomer.getId());
        Checker.checkCondition(claimRecord == null, "该客户的领取记录不存在或已被删除");
        // 客户id
        String customerId = poolCustomer.getCustomerId();
        // A blank customerId becomes null without a lookup, so the check below reports it as a
        // missing customer.
        WxCropCustomer customer = StringUtil.isBlank(customerId) ? null : customerService.selectById(customerId);
        Checker.checkCondition(customer == null, "该客户不存在或已被删除");
        // 交接的成员id
        String handoverUserId = poolCustomer.getHandoverUserId();
        // 接收的成员id
        String takeoverUserId = claimRecord.getUserId();
        // 客户名称
        String customerName = customer.getName();
        // appId
        String appId = super.getAppId();
        // The handover user comes from the pool entry and the takeover user from the latest claim.
        // The customer's name is included in the reminder.
        int result = highSeasPoolTask.sendTransferRemindToHandoverUser(takeoverUserId, handoverUserId, customerName, appId);
       	// The task signals success with 0. Any other result is reported as a failed reminder.
       	Checker.checkCondition(result != 0, "提醒失败");
        return RestResponse.success("提醒成功");
    }

}
