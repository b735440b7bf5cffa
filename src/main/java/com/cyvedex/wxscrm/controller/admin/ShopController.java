/*
 * Admin endpoints for shops of the current app. The page listing keeps non-deleted shops of
 * getAppId(), ordered by createTime, and fills each with an order total summed from the order
 * records that point at it. Updates are refused for a missing id, a missing shop or a deleted
 * shop. Delete flags the shop and can move its order records to another shop within one
 * transaction.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.OrderRecord;
import com.cyvedex.wxscrm.domain.Shop;
import com.cyvedex.wxscrm.persistence.ScrmOrderRecordMapper;
import com.cyvedex.wxscrm.service.ScrmOrderRecordService;
import com.cyvedex.wxscrm.service.ShopService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/shop")
public class ShopController extends CrudController<Shop> {
    @Autowired
    private ShopService shopService;

    @Autowired
    private ScrmOrderRecordService scrmOrderRecordService;

    @Autowired
    private ScrmOrderRecordMapper scrmOrderRecordMapper;

    @Override
    public CrudService<Shop> getService() {
        return shopService;
    }


    @GetMapping("/get")
    public RestResponse get(String id,HttpServletRequest request) {
        // The request is taken only for the mapping signature; the lookup is the base get by id.
        RestResponse response = super.get(id);
        return response;
    }

    @GetMapping("/list")
    @Override
    public RestResponse list(HttpServletRequest request) {
        return super.list(request);
    }

    @GetMapping("/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        Page page = this.buildPage(request);
        // Only shops not flagged deleted and belonging to the caller's app are listed, ordered by
        // createTime.
        page.eq("isDeleted",false).eq("appId",getAppId()).orderBy("createTime");
        List<Shop> shops = shopService.selectPage(page);
        shops.forEach(this::accept);
        page.setList(shops);
        return RestResponse.success(page);
    }

    /**
     * 统计店铺订单总数
     * @param s
     */
    private void accept(Shop s) {
        // Sums getTotalOrder over every order record whose shopId is this shop, one query per
        // listed shop; e.g. records of 120 and 30 give 150, and a shop with no records gets 0.
        AtomicInteger total = new AtomicInteger();
        List<OrderRecord> orderRecords = scrmOrderRecordService.selectList(JpaCriteria.builder().eq("shopId", s.getId()));
        for (OrderRecord record : orderRecords) {
            total.addAndGet(record.getTotalOrder());
        }
        s.setTotalOrders(total.get());
    }


    @PostMapping("/update")
    @Override
    public RestResponse update(@RequestBody Shop shop) {
        // Checks run in order: an id is required, the shop must exist, and it must not be flagged
        // deleted; only then is updateTime stamped and the non-null fields written.
        Shift.throwsIfInvalid(shop.getId() == null,"店铺id不能为空");
        Shop select = shopService.selectById(shop.getId());
        Shift.throwsIfInvalid(select == null,"店铺不存在");
        Shift.throwsIfInvalid(Boolean.TRUE.equals(select.getIsDeleted()),"店铺已经被删除");
        shop.setUpdateTime(new Date());
        int row = shopService.updateSelective(shop);
        return responseByRows(row);
    }

    @PostMapping("/add")
    public RestResponse add(@RequestBody Shop shop) {
        return super.insert(shop);
    }

    /**
     * Soft-deletes the shop and, when moveId is given, repoints every order record with this
     * shopId to moveId. Both writes share one transaction rolled back on any exception, so a
     * failed move also undoes the delete flag.
     */
    @PostMapping("/delete")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse del(String id,@RequestParam(required = false,name = "moveId") String moveId){
        Shop shop = shopService.selectById(id);
        Shift.throwsIfInvalid(shop == null,"店铺不存在");
        shop.setIsDeleted(true);
        shopService.updateSelective(shop);
        // A blank or absent moveId leaves the order records pointing at the flagged shop.
        if (StringUtil.isNotBlank(moveId)){
            scrmOrderRecordMapper.updateSelective(JpaCriteria.builder().set("shopId", moveId).eq("shopId", id));
        }
        return RestResponse.success("成功删除店铺:" + shop.getName());
    }
    
}
