/*
 * Returns the customer life-cycle tree for the current app id. The service builds the tree, and
 * the node list is wrapped in a success response.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.model.response.CustomerLifeCycleNode;
import com.cyvedex.wxscrm.service.CustomerLifeCycleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CustomerLifeCycleController extends SimpleController {
	@Autowired
	private CustomerLifeCycleService service;
	
	/**
	 * Takes no request parameters; the app id comes from SimpleController.
	 */
	@GetMapping("/api/v1/customer-life-cycle/tree")
	public RestResponse selectLifeCycleTree() {
		String appId = super.getAppId();
		List<CustomerLifeCycleNode> tree = service.selectLifeCycleTree(appId);
		return RestResponse.success(tree);
	}
}
