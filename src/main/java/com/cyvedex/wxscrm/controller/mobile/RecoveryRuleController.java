/*
 * Adds one read endpoint, getRule, to the generic CRUD controller; it returns whatever the
 * recovery rule service's getRule yields, wrapped in a success response.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.RecoveryRule;
import com.cyvedex.wxscrm.service.RecoveryRuleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/recoveryRule")
public class RecoveryRuleController extends CrudController<RecoveryRule> {

	@Autowired
	private RecoveryRuleService service;
	
	/**
	 * Supplies the recovery rule service to the inherited CRUD endpoints.
	 */
	@Override
	public CrudService<RecoveryRule> getService() {
		return service;
	}
	
	@GetMapping("/getRule")
	public RestResponse getRule() {
		
		return RestResponse.success(service.getRule());
	}

}
