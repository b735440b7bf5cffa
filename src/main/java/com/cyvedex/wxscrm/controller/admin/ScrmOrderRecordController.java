/*
 * Admin endpoints for order record batches: a paged listing, and a soft delete that flags the
 * batch and then removes the orders belonging to it.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.OrderRecord;
import com.cyvedex.wxscrm.service.ScrmOrderRecordService;
import com.cyvedex.wxscrm.service.ScrmOrderService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/scrm_order_record")
public class ScrmOrderRecordController extends CrudController<OrderRecord> {
    @Autowired
    private ScrmOrderRecordService scrmOrderRecordService;

    @Autowired
    private ScrmOrderService scrmOrderService;

    @Override
    public CrudService<OrderRecord> getService() {
        return scrmOrderRecordService;
    }

    /**
     * 数据管理-》订单管理-》删除批次
     */
    @PostMapping("/delete")
    public RestResponse deleteRecord(String id){
        // Fails when the id matches no record or the record is already flagged deleted; otherwise
        // the flag is set and written with updateSelective.
        OrderRecord record = scrmOrderRecordService.selectById(id);

        Shift.throwsIfNull(record, "该订单不存在");
        Shift.throwsIfInvalid(record.getIsDeleted(), "该订单已删除");
        record.setIsDeleted(true);
        int row = scrmOrderRecordService.updateSelective(record);
        // Orders of the batch are removed by record id only after the flag update affected a row,
        // and the response follows that row count.
        if (row > 0) {
            scrmOrderService.deleteByRecordId(id);
        }
        return responseByRows(row);
    }

    /**
     * 获取数据管理-》订单管理列表
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @GetMapping("/page")
    public RestResponse getRecord(HttpServletRequest request){
        // Listing goes through scrmOrderRecordService.page rather than selectPage, with paging and
        // filters taken from the request by buildPage.
        Page page = buildPage(request);
        List<OrderRecord> records = scrmOrderRecordService.page(page);
        page.setList(records);
        return RestResponse.success(page);

    }

}
