/*
 * Exposes personal tags to mobile users, overriding the inherited CRUD endpoints so that listing,
 * paging, insert, update and delete are bound to the user id taken from the session. Update and
 * delete first confirm through isOwner that a row with the given id belongs to that user;
 * otherwise they answer as if no row changed.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.service.PersonalTagService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/personalTag")
public class PersonalTagController extends CrudController<PersonalTag> {

	@Autowired
	private PersonalTagService service;

	@Override
	public CrudService<PersonalTag> getService() {
		return service;
	}

	@GetMapping("/get")
	public RestResponse get(String id, HttpServletRequest request) {
		return super.get(id);
	}

	@Override
	@GetMapping("/list")
	public RestResponse list(HttpServletRequest request) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		Page page = buildPage(request);
		page.eq("userId", userId);
		// Unlike page, this turns counting off on the page, so only the filtered rows are fetched.
		page.setCount(false);
		List<PersonalTag> list =  service.selectPage(page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@Override
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
    	Page page = buildPage(request);
        page.eq("userId", userId);
        List<PersonalTag> lists = service.selectPage(page);
        page.setList(lists);
        return RestResponse.success(page);
	}

	@PostMapping("/add")
	public RestResponse insert(@Valid @RequestBody PersonalTag vo, HttpServletRequest request) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		// The owner is always the session user, whatever userId the body carried.
		vo.setUserId(userId);
		return super.insert(vo);
	}

	@PostMapping("/update")
	public RestResponse update(@Valid @RequestBody PersonalTag vo, HttpServletRequest request) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		// A foreign or unknown id gets the same zero-row response as a failed update; the userId
		// is then forced to the session user, so the body cannot move the tag to someone else.
		if (!isOwner(vo.getId(), userId)) {
			return responseByRows(0);
		}
		vo.setUserId(userId);
		return super.update(vo);
	}

	@PostMapping("/delete")
	public RestResponse delete(String id, HttpServletRequest request) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		if (!isOwner(id, userId)) {
			return responseByRows(0);
		}
		int row = service.updateDelete(id);
		return responseByRows(row);
	}

	/**
	 * Counts rows that match both id and userId; any count above zero means the session user owns
	 * the tag.
	 */
	private boolean isOwner(String id, String userId) {
		return service.selectCount(JpaCriteria.builder().eq("id", id).eq("userId", userId)) > 0;
	}
}
