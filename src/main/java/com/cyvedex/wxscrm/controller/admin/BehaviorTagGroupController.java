/*
 * Serves the admin endpoints for behavior tag groups and hands the group service to the inherited
 * CrudController operations. The read endpoints attach each group's tags from the tag service. Add
 * and update both require a non-empty tag list and answer with one row or zero rows, depending on
 * whether saveOrUpdate throws. Delete soft-deletes the group first. It then removes the group's
 * tags remotely through WechatCronHelper, and only when that call returns 0 does it mark the local
 * tags deleted. Refresh resolves the contact app and its access token and passes both to the tag
 * service.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.service.BehaviorTagGroupService;
import com.cyvedex.wxscrm.service.BehaviorTagService;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("rawtypes")
@RestController(value="adminBehaviorTagGroupController")
@RequestMapping("/api/admin/v1/behaviorTagGroup")
public class BehaviorTagGroupController extends CrudController<BehaviorTagGroup>{
	
	/**
	 * Used only by add and update, to record the exception before answering with zero rows.
	 */
	private static final Logger LOGGER = Logger.getLogger(BehaviorTagGroupController.class.getName());
	
	@Autowired
	private BehaviorTagGroupService service;
	@Autowired
	private BehaviorTagService behaviorTagService;
	@Autowired
	private WechatCronHelper wechatCronHelper;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
	private CropWxService cropWxService;
	
	@Override
	public CrudService<BehaviorTagGroup> getService() {
		return service;
	}
	
	/**
	 * Returns the service's result unchanged; businessId is null when the request does not send
	 * it.
	 */
	@GetMapping("/listByGroup")
	public RestResponse listByGroup(String businessId,HttpServletRequest request) {
		List<Bootmap> list = service.listByGroup(businessId);
		return RestResponse.success(list);
	}

	@GetMapping("/get")
	public RestResponse get(String id,HttpServletRequest request) {
		// An unknown id still yields a success response, with a null body and no tag lookup.
		BehaviorTagGroup group = service.selectById(id);
		if(group != null) {
			List<BehaviorTag> tagList = behaviorTagService.selectListByGroupId(group.getId());
			group.setTagList(tagList);
		}
		return RestResponse.success(group);
	}
	
	@Override
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request) {
		Page page = this.buildPage(request);
		// Soft-deleted groups are hidden by the isDeleted filter; the rest are ordered by
		// sequence, then by creation time, newest first.
		page.like("name").eq("isDeleted", false)
			.orderBy("sequence desc, createTime desc");
		List<BehaviorTagGroup> lists = service.selectPage(page);
		page.setList(lists);
		
		// One batched query fetches the tags for the whole page rather than one query per group; a
		// group with no tags gets null from map.get.
		if(lists != null && lists.size() > 0) {
			List<String> groupIdList = lists.stream().map(BehaviorTagGroup::getId).collect(Collectors.toList());
			Map<String, List<BehaviorTag>> map = behaviorTagService.selectListToMapByGroupIds(groupIdList);
			for(BehaviorTagGroup group : lists) {
				group.setTagList(map.get(group.getId()));
			}
		}
		return RestResponse.success(page);
	}
	
	@PostMapping("/add")
	public RestResponse insert(@Valid @RequestBody BehaviorTagGroup vo,HttpServletRequest request) {
		// This check runs before the try block, so a missing tag list raises its error instead of
		// becoming a zero-row response.
		Shift.throwsIfEmpty(vo.getTagList(), "标签不能为空");
		// Both add and update call the same saveOrUpdate, so the endpoint path alone does not pick
		// insert or update; any exception is logged and reported as zero rows.
		try {
			service.saveOrUpdate(vo);
			return this.responseByRows(1);
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "behavior tag group add failed", e);
			return this.responseByRows(0);
		}
	}
	
	@PostMapping("/update")
	public RestResponse update(@Valid @RequestBody BehaviorTagGroup vo,HttpServletRequest request) {
		Shift.throwsIfEmpty(vo.getTagList(), "标签不能为空");
		try {
			service.saveOrUpdate(vo);
			return this.responseByRows(1);
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "behavior tag group update failed", e);
			return this.responseByRows(0);
		}
	}
	
	@Override
	@PostMapping("/delete")
	public RestResponse delete(String id) {
		Shift.throwsIfBlank(id, "ID不能为空");
		// Tag cleanup runs only when exactly one group row was soft-deleted; an unknown id returns
		// 0 and leaves the tags alone.
		int row = service.updateDelete(id);
		if(row == 1) {
			List<BehaviorTag> tagList = behaviorTagService.selectListByGroupId(id);
			if(tagList != null && tagList.size() > 0) {
				List<String> wxTagIdList = Collects.of(tagList).toList(BehaviorTag::getWxTagId);
				CropApp cropApp = cropAppService.selectContact(getAppId());
				String accessToken = cropWxService.getCropAccessToken(cropApp);
				// If the remote delete returns anything other than 0, the local tags stay
				// undeleted while the group remains deleted, and the response still reports the
				// group row.
				int result = wechatCronHelper.delCropTag(accessToken, wxTagIdList, null);
				if(result == 0) {
					behaviorTagService.updateDelByGroupId(id);
				}
			}
		}
		return this.responseByRows(row);
	}
	
	@GetMapping("/refresh")
	public RestResponse refresh(HttpServletRequest request) {
		CropApp cropApp = cropAppService.selectContact(getAppId());
		String accessToken = cropWxService.getCropAccessToken(cropApp);
		// The tag service gets the token, the app's own appId and null for its third argument.
		behaviorTagService.refresh(accessToken, cropApp.getAppId(), null);
		return RestResponse.success("刷新成功");
	}
}
