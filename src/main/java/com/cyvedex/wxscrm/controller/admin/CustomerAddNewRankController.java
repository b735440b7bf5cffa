/*
 * Serves the admin ranking of customer additions for one rank type over a window that ends today.
 * The service turns the type into a start day, loads the ranked rows for the current app, and the
 * app's rank config caps how many rows are returned.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.service.crop.AddNewCustomerRankConfigService;
import com.cyvedex.wxscrm.domain.CustomerAddNewRecord;
import com.cyvedex.wxscrm.model.response.CustomerAddNewRankResponse;
import com.cyvedex.wxscrm.service.CustomerAddNewRecordService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminCustomerAddNewRankController")
@RequestMapping("/api/admin/v1/customerAddNewRank")
public class CustomerAddNewRankController extends CrudController<CustomerAddNewRecord> {

    @Autowired
    private CustomerAddNewRecordService service;

    @Autowired
    private AddNewCustomerRankConfigService configService;

    @Override
    public CrudService<CustomerAddNewRecord> getService() {
        return service;
    }

    /**
     * Builds a ranking from the type's start day up to today and trims it to the configured size.
     */
    @GetMapping("/getRank")
    public RestResponse getRank(String type) {
        List<CustomerAddNewRankResponse> subList = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The end day is today, formatted as yyyy-MM-dd in the server's default time zone, so the
        // window includes the current date.
        Date now = new Date();
        String endDay = formatter.format(now);

        String startDay = service.getStartDay(type);
        // A blank start day means the service does not recognise the type, so the request fails
        // before any ranking query runs.
        Shift.throwsIfInvalid(StringUtil.isBlank(startDay), "排行榜类型无效!");

        subList = service.getRank(getAppId(),null,startDay, endDay);

        // The app must have a rank config, because its size is read at once to cap the result.
        AddNewCustomerRankConfig rankConfig = configService.selectByAppId(super.getAppId());
        int size = rankConfig.getSize();
        // Only longer lists are cut: with 25 rows and size 10 the first 10 are kept, while 7 rows
        // stay as they are.
        if (subList.size() > size) { subList = subList.subList(0,size); }

        return RestResponse.success(subList);
    }
}
