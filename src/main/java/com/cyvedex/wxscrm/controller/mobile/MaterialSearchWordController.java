/*
 * Search word endpoints built on CrudController, with list overridden to return every row matching
 * the request's criteria, unpaged and oldest first by createTime.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.service.MaterialSearchWordService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/materialSearchWord")
public class MaterialSearchWordController extends CrudController<MaterialSearchWord>{
	
	@Autowired
	private MaterialSearchWordService service;

	@Override
	public CrudService<MaterialSearchWord> getService() {
		return service;
	}
	
	@Override
	@GetMapping("/list")
	public RestResponse list(HttpServletRequest request) {
		// Ascending order puts the earliest created words first; no limit is applied, so every
		// match is returned in one response.
		JpaCriteria criteria = buildJpaCriteria(request).orderBy("createTime asc");
		List<MaterialSearchWord> lists = service.selectList(criteria);
		return RestResponse.success(lists);
	}
}
