/*
 * Lists one customer's CropOrder records, newest first, a page at a time. Paging parameters come
 * from the request through the inherited buildPage. The same Page object carries the filter and
 * sort into selectPage, then carries the rows back in the response.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropOrder;
import com.cyvedex.wxscrm.service.CropOrderService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CropOrderController extends SimpleController {
    @Autowired
    private CropOrderService orderService;

    @GetMapping("/api/v1/crop-order/page")
    public RestResponse page(
            @NotBlankAndLength(message = "客户非法") String customerId,
            HttpServletRequest request){
        Page page = super.buildPage(request);
        page.eq("customerId", customerId);
        page.orderBy("createTime DESC");
        List<CropOrder> list = orderService.selectPage(page);
        // The rows are put back on the same Page, so the response holds them together with its
        // paging values.
        page.setList(list);
        return RestResponse.success(page);
    }

}
