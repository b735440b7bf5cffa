/*
 * Links departments to a store. The add endpoint takes a storeId and one or more department ids
 * joined by underscores, passes them to the service and returns the count the service reports
 * under "row". Other CRUD operations come from the inherited controller.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wxscrm.service.CropDeptStoreService;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/cropDeptStore")
public class CropDeptStoreController extends CrudController<WxCropDept> {

	@Autowired
	private CropDeptStoreService service;

	@Override
	public CrudService<WxCropDept> getService() {
		return service;
	}

	@PostMapping(value = "/add")
	public RestResponse add(String deptId, String storeId, HttpServletRequest request) {
		Shift.throwsIfBlank(storeId, "门店ID不能为空");
		Shift.throwsIfBlank(deptId, "部门ID不能为空");
		// For example, "12_15" becomes ["12", "15"]; a value without underscores becomes a
		// single-element list.
		List<String> deptIdList = Arrays.asList(deptId.split("_"));
		int results = service.add(storeId, deptIdList);
		return RestResponse.success(Bootmap.of().putVal("row", results));
	}

}
