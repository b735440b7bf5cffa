/*
 * Imports one shop's orders from an uploaded spreadsheet inside a single transaction. Each body
 * row's first column is its order number. Rows whose number is already stored, or already seen
 * earlier in the same file, are skipped as conflicts. Surviving rows become an Order and an
 * OrderContent through the order services, and each order is linked to a customer found by its
 * contact phone. Rows without a matching customer are counted and kept only when force is true.
 * Accepted rows are batch-inserted, an OrderRecord stores the success count, and the response
 * carries the counters and the row numbers for the client prompts.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.excel.ExcelData;
import com.cyvedex.util.excel.ExcelPoiUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.Order;
import com.cyvedex.wxscrm.domain.OrderContent;
import com.cyvedex.wxscrm.domain.OrderRecord;
import com.cyvedex.wxscrm.service.ScrmOrderContentService;
import com.cyvedex.wxscrm.service.ScrmOrderRecordService;
import com.cyvedex.wxscrm.service.ScrmOrderService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class AdminScrmOrderController extends CrudController<Order> {

    @Autowired
    private WxCropCustomerService customerService;

    @Autowired
    private ScrmOrderService scrmOrderService;

    @Autowired
    private ScrmOrderContentService scrmOrderContentService;

    @Autowired
    private ScrmOrderRecordService scrmOrderRecordService;

    @Override
    public CrudService<Order> getService() {
        return scrmOrderService;
    }

    @PostMapping("/api/admin/v1/scrm_order/import")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse importOrder(@RequestParam(name = "shopId") String shopId,
                                    @RequestParam(name = "file", required = false) MultipartFile file,
                                    Boolean force) throws Exception {
        // A missing or zero-byte upload returns an error before any parsing or writing.
        if (null == file || file.getSize() == 0) {
            return RestResponse.error("上传文件大小为空");
        }

        ExcelData excelData = ExcelPoiUtil.getSimpleExcelDataAndCloseInputStream(file);
        String[] head = excelData.getSimpleHead();
        // An empty header aborts the import. Body rows are then read positionally as string
        // arrays.
        Checker.checkCondition(head == null || head.length == 0, "导入失败：表格标题不能为空");
        Set<Map.Entry<Integer, String[]>> body = excelData.getSimpleBody();

        List<Order> orders = new ArrayList<>(body.size());
        List<OrderContent> orderContents = new ArrayList<>(body.size());

        // 生成导入记录并入库
        OrderRecord record = new OrderRecord();
        String appId = super.getAppId();
        BaseDomainUtil.initBaseDomain(record, appId);
        record.setShopId(shopId);
        record.setStatus(1);

        List<String> importFailed = new ArrayList<>();
        Set<String> uploadedOrderNos = new HashSet<>();
        // row is a 1-based counter over body entries, not the entry's Integer key. The third data
        // row is reported as row 3 whatever key it carries.
        int orderNoConflictQuantity = 0, phoneMissingQuantity = 0, successQuantity = 0, row = 0;
        // Both buffers start with the same prefix and gain the row number plus a separator for
        // each hit. The last character is removed before each message is finished.
        StringBuffer orderNoConflictMessageBuffer = new StringBuffer("第"),
                phoneMissingMessageBuffer = new StringBuffer("第");
        // 遍历生成order、orderContent，存在订单编号冲突则跳过并记录提示
        for(Map.Entry<Integer, String[]> integerEntry : body) {
            row++;
            String[] columns = integerEntry.getValue();
            String orderNo = columns[0];
            int noQuantity = scrmOrderService.selectCount(JpaCriteria.builder().eq("orderNo", orderNo));
            // The stored count and the in-file set together catch duplicates. If "A1" is not
            // stored, its first row passes and is added to the set, and a later "A1" row makes add
            // return false and counts as a conflict.
            if (noQuantity > 0 || !uploadedOrderNos.add(orderNo)) {
                importFailed.add(orderNo);
                orderNoConflictQuantity++;
                orderNoConflictMessageBuffer.append(row + "行、");
                continue;
            }

            Order order = scrmOrderService.importOrder(columns, appId);
            order.setRecordId(record.getId());
            OrderContent orderContent = scrmOrderContentService.importOrderContent(columns, order.getId());

            // 判断客户是否存在，缺失则数量加一，强制导入则添加一条订单数据
            String phone = order.getContactPhone();
            WxCropCustomer customer = customerService.selectByPhone(phone, appId, false);
            if (customer == null) {
                phoneMissingQuantity++;
                phoneMissingMessageBuffer.append(row + "行、");
                // Boolean.TRUE.equals treats a null force as false. Without force, the row is
                // dropped but still counted as phone-missing. With force, the order is saved with
                // no customerId.
                if (Boolean.TRUE.equals(force)) {
                    orders.add(order);
                    orderContents.add(orderContent);
                    successQuantity++;
                }
                continue;
            }

            // 客户存在，订单关联客户并且成功数加一
            order.setCustomerId(customer.getId());
            orders.add(order);
            orderContents.add(orderContent);
            successQuantity++;
        }

        // 插入订单、订单内容
        if (successQuantity > 0) {
            scrmOrderService.insertBatch(orders);
            scrmOrderContentService.insertBatch(orderContents);
        }
        record.setTotalOrder(successQuantity);
        scrmOrderRecordService.insert(record);

        Bootmap response = new Bootmap();
        // showForceTip tells the caller that some rows lacked a customer, so the same file could
        // be sent again with force set. The conflict message is added only when at least one
        // conflict occurred.
        boolean showForceTip = phoneMissingQuantity > 0;
        response.put("showForceTip", showForceTip);
        if (showForceTip) {
            response.put("forceTip", StringUtil.deleteLastCharAndToString(phoneMissingMessageBuffer) + "订单联系手机不存在对应客户，是否强制导入？");
        }
        response.put("orderNoConflictQuantity", orderNoConflictQuantity);
        if (orderNoConflictQuantity > 0) {
            response.put("orderNoConflictMessage", StringUtil.deleteLastCharAndToString(orderNoConflictMessageBuffer) + "因为订单号已存在，所以忽略导入");
        }
        response.put("phoneMissingQuantity", phoneMissingQuantity);
        response.put("successQuantity", successQuantity);

        return RestResponse.success(response);
    }

}
