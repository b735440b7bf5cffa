/*
 * Serves two mobile GET endpoints for the new-customer ranking. One ranks customers for the
 * logged-in WeCom user over a window from a type-dependent start day to today, then trims the
 * result to a size read from the app's rank config. The other returns a page of new customers.
 * Both delegate queries to CustomerAddNewRecordService and take the app from the inherited
 * getAppId.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.crop.AddNewCustomerRankConfigService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CustomerAddNewRecord;
import com.cyvedex.wxscrm.model.response.CustomerAddNewRankResponse;
import com.cyvedex.wxscrm.service.CustomerAddNewRecordService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 *<p> Description : 客户新增排行 </p>
 *
 */
@RestController
public class CustomerAddNewRankController extends CrudController<CustomerAddNewRecord> {
	@Autowired
	private CustomerAddNewRecordService service;
	@Autowired
	private AddNewCustomerRankConfigService configService;
	
	@Override
	public CrudService<CustomerAddNewRecord> getService() {
		return service;
	}
	
	@GetMapping(value = { "/api/v1/customerAddNewRank/getRank" })
    public RestResponse getRank(String type) {
		//当前登录人id
        List<CustomerAddNewRankResponse> subList=new ArrayList<>();
        // Throws when the session holds no user id, so a ranking is only ever built for a
        // logged-in user.
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        
        // The end day is today's date as yyyy-MM-dd in the server's default time zone; the service
        // maps the type to the matching start day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String endDay = formatter.format(now);
        String startDay=service.getStartDay(type);
		// A blank start day means the service did not accept the type, and the request fails here
		// before any ranking query runs.
		Shift.throwsIfInvalid(StringUtil.isBlank(startDay),"排行榜类型无效!");
        
        subList = service.getRank(getAppId(), wxUserId, startDay, endDay);
        AddNewCustomerRankConfig rankConfig = configService.selectByAppId(super.getAppId());
        int size = rankConfig.getSize();
        // Keeps only the first size entries; with size 10 and 15 rows, rows 0 to 9 are returned,
        // while shorter lists pass through unchanged.
        if(subList.size() > size) {
        	subList = subList.subList(0, size);
        }
        return RestResponse.success(subList);
    }
	
	/*
	 * 分页查询新增客户
	 */
	@GetMapping(value = { "/api/v1/customerAddNewRank/getNewCust" })
    public RestResponse getNewCust(HttpServletRequest request) {
		  // The page built from request parameters drives the query and is then filled with its
		  // rows, so the response carries both paging data and the list.
		  Page page = buildPage(request);
		  List<WxCropCustomer> cropCustomers = service.getNewCust(page);
		  page.setList(cropCustomers);
		  return RestResponse.success(page);
	}
	
}
