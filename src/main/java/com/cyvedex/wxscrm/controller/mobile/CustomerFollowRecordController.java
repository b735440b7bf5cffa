/*
 * Exposes the follow-up record endpoints, each with its full path since the class has no base
 * mapping, on top of CrudController's generic get, insert and row-count handling. Writes resolve
 * the session user to a WxCropUser. Inserts stamp that user's name and internal id as the author.
 * Updates and deletes are refused for records whose stored author differs from the session user
 * id.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.enums.CustomerFollowRecordCategory;
import com.cyvedex.wxscrm.service.CustomerFollowRecordService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CustomerFollowRecordController extends CrudController<CustomerFollowRecord> {
    @Autowired
    private CustomerFollowRecordService service;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
	private WxCropCustomerFollowUserService customerFollowUserService;

    @Override
    public CrudService<CustomerFollowRecord> getService() {
        return service;
    }

    @Override
    @GetMapping("/api/v1/customerFollowRecord/get")
	public RestResponse get(String id) {
		return super.get(id);
	}

	/**
	 * Overrides the generic page to call the service's own page query with the built page
	 * parameters.
	 */
	@Override
	@GetMapping("/api/v1/customerFollowRecord/page")
	public RestResponse page(HttpServletRequest request) {
		Page page = this.buildPage(request);
		List<CustomerFollowRecord> list =  service.page(page);

		page.setList(list);

		return RestResponse.success(page);
	}

	/**
	 * Fills in the author name, author id, type 1 and a default FOLLOW category before inserting.
	 * The follower's last follow time is updated first, keyed by the customer id and the user's
	 * WeChat userId rather than the internal id.
	 */
	@Override
	@PostMapping("/api/v1/customerFollowRecord/add")
	public RestResponse insert(@Valid @RequestBody CustomerFollowRecord vo) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		WxCropUser user = wxCropUserService.selectById(userId);
		Checker.checkCondition(user == null, "登录用户不存在");
		vo.setCreateBy(user.getName());
		vo.setType(1);
		vo.setUserBy(user.getId());
		if(StringUtils.isBlank(vo.getCategory())) {
			vo.setCategory(CustomerFollowRecordCategory.FOLLOW.value());
		}
		customerFollowUserService.updateLastFollowTime(vo.getCustomerId(), user.getUserId());
		return super.insert(vo);
	}
	
	@Override
	@PostMapping("/api/v1/customerFollowRecord/update")
	public RestResponse update(@Valid @RequestBody CustomerFollowRecord vo) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		WxCropUser user = wxCropUserService.selectById(userId);
		Checker.checkCondition(user == null, "登录用户不存在");
		CustomerFollowRecord record = service.selectById(vo.getId());
		// A missing record, or one with a blank author, passes this check.
		Shift.throwsIfInvalid(record != null && StringUtils.isNotBlank(record.getUserBy()) && !StringUtils.equals(userId, record.getUserBy()), "该记录不属于您添加，不可修改");
		// A fresh object carries only the id, content, author name and type, so the selective
		// update writes just those columns.
		CustomerFollowRecord param = new CustomerFollowRecord();
		param.setId(vo.getId());
		param.setContent(vo.getContent());
		param.setCreateBy(user.getName());
		param.setType(1);
		service.updateSelective(param);
		return RestResponse.success("ok");
	}
    
    @Override
	@PostMapping("/api/v1/customerFollowRecord/delete")
	public RestResponse delete(String id) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		Shift.throwsIfBlank(id, "ID不能为空");
		CustomerFollowRecord record = service.selectById(id);
		Shift.throwsIfNull(record, "该记录不存在");
		Shift.throwsIfInvalid(StringUtils.isNotBlank(record.getUserBy()) && !StringUtils.equals(userId, record.getUserBy()), "该记录不属于您添加，不可删除");
		int row = service.updateDelete(id);
		return responseByRows(row);
	}
}
