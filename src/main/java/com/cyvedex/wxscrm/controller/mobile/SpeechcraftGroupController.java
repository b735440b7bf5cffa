/*
 * Serves speechcraft group records over REST. Single-record and paged lookups are handed to the
 * CrudController base class, which reaches its data through the SpeechcraftGroupService returned
 * by getService. The list endpoint builds its own query from the request, sorted by sequence.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.service.SpeechcraftGroupService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/speechcraftGroup")
public class SpeechcraftGroupController extends CrudController<SpeechcraftGroup> {
	@Autowired
	private SpeechcraftGroupService service;

	/**
	 * The base class's get and page calls resolve their data through this override.
	 */
	@Override
	public CrudService<SpeechcraftGroup> getService() {
		return service;
	}


	/**
	 * Only the id is passed to the base lookup.
	 */
	@GetMapping("/get")
	public RestResponse get(String id,HttpServletRequest request) {
		return super.get(id);
	}

	@Override
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request) {
		return super.page(request);
	}

	@GetMapping("/list")
	public RestResponse list(String parentId, HttpServletRequest request) {
		// Filters come from the request parameters, and ascending sequence gives siblings their
		// stored display order.
		JpaCriteria criteria = buildJpaCriteria(request).orderBy("sequence asc");
		// A blank or missing parentId adds no parent filter, so groups from every parent are
		// returned in one sequence-ordered list.
		if(StringUtils.isNotBlank(parentId)){
			criteria.eq("parentId", parentId);
		}
		List<SpeechcraftGroup> lists = getService().selectList(criteria);
		return RestResponse.success(lists);
	}

}
