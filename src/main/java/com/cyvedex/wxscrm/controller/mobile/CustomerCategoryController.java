/*
 * Lists the current app's customer categories for mobile clients, reading them through
 * CustomerCategoryService with a single criteria query.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerCategory;
import com.cyvedex.wxscrm.service.CustomerCategoryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerCategoryController extends SimpleController {

	@Autowired
	private CustomerCategoryService service;

	@GetMapping(value = { "/api/v1/customer-category/list" })
	public RestResponse selectList(){
		String appId = super.getAppId();
		// Keeps only rows of this app whose isDeleted flag is false, ordered by sortNumber from
		// highest down, so a category with sortNumber 5 is listed before one with 3.
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId",appId);
		criteria.eq("isDeleted",false);
		criteria.orderBy("sortNumber DESC");

		List<CustomerCategory> list = service.selectList(criteria);
		return RestResponse.success(list);
	}
}
