/*
 * Tests order import records, crop numbers and friend-cancel counts through the application's own
 * services and mappers instead of raw SQL. A random appId per test instance keeps each query's
 * rows apart from other tests. The cancel test places events at second offsets from a Unix-seconds
 * base and queries a one-hour window. It checks per-member counts by direction and net counts, and
 * a cross-app sum filtered back to this app.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CropNo;
import com.cyvedex.wxscrm.domain.FriendCancel;
import com.cyvedex.wxscrm.domain.Order;
import com.cyvedex.wxscrm.domain.OrderRecord;
import com.cyvedex.wxscrm.domain.Shop;
import com.cyvedex.wxscrm.model.response.CropNoResponse;
import com.cyvedex.wxscrm.service.ScrmOrderRecordService;
import com.cyvedex.wxscrm.service.ScrmOrderService;
import com.cyvedex.wxscrm.service.ShopService;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Order imports (page with their shop, delete by import), crop numbers, and friend-cancel counts per member. */
class OrderAndCancelSqlTest extends AppTestBase {
    @Autowired
    private ScrmOrderService orderService;
    @Autowired
    private ScrmOrderRecordService recordService;
    @Autowired
    private ShopService shopService;
    @Autowired
    private CropNoMapper cropNoMapper;
    @Autowired
    private FriendCancelMapper cancelMapper;

    private final String appId = UUID.randomUUID().toString();

    @Test
    void orderRecordsAndTheirOrders() {
        Shop shop = new Shop();
        shop.setAppId(appId);
        shop.setName("flagship");
        // record() reads shop.getId() after this call, so the insert is expected to put the
        // generated id on the object.
        shopService.insert(shop);
        OrderRecord kept = record(shop, false);
        // Deleted record, which the page below must leave out.
        record(shop, true);
        for (int i = 0; i < 3; i++) {
            Order order = new Order();
            order.setAppId(appId);
            // Orders 0 and 1 point at the kept record and order 2 at "other", so a delete by
            // record id should remove exactly two.
            order.setRecordId(i < 2 ? kept.getId() : "other");
            orderService.insert(order);
        }

        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        List<OrderRecord> records = recordService.page(page);
        assertEquals(1, records.size());
        // The shop's name is joined onto the record.
        assertEquals("flagship", records.get(0).getShopName());

        assertEquals(2, orderService.deleteByRecordId(kept.getId()));
        // Repeating the delete removes nothing and returns 0 rather than failing.
        assertEquals(0, orderService.deleteByRecordId(kept.getId()));
        assertEquals(0, orderService.selectCount(JpaCriteria.builder().eq("recordId", kept.getId())));
    }

    @Test
    void cropNumberPage() {
        // Two names contain "sales", so the name filter below should match those two and not
        // "service".
        for (String name : new String[]{"sales 1", "sales 2", "service"}) {
            CropNo no = new CropNo();
            no.setAppId(appId);
            no.setName(name);
            cropNoMapper.insert(no);
        }
        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        page.put("name", "sales");
        List<CropNoResponse> list = cropNoMapper.page(page);
        assertEquals(2, list.size());
        // getTotal is filled on the Page object passed in, next to the returned list.
        assertEquals(2, page.getTotal());
        page.put("name", "nobody");
        assertTrue(cropNoMapper.page(page).isEmpty());
    }

    @Test
    void cancelledFriendsPerMember() {
        // Delete times are Unix seconds; the window Dates below multiply by 1000 to get
        // milliseconds.
        long start = 1_700_000_000L;
        cancel("u1", "c1", start + 10, "user-delete-customer");
        cancel("u1", "c1", start + 20, "user-delete-customer");
        cancel("u1", "c2", start + 30, "customer-delete-user");
        cancel("u2", "c3", start + 40, "user-delete-customer");
        // start + 7200 falls outside the one-hour window [start, start + 3600], so c4 is never
        // counted.
        cancel("u2", "c4", start + 7200, "user-delete-customer");
        Date from = new Date(start * 1000);
        Date to = new Date((start + 3600) * 1000);

        // u1 removed c1 twice yet counts 1, so customers are counted distinct. u2 counts only c3,
        // because c4 is outside the window.
        assertEquals(map("u1", 1, "u2", 1), counts(cancelMapper.selectDeleteCustomerQuantityGroupByUser(appId, from, to, "user-delete-customer")));
        assertEquals(map("u1", 1), counts(cancelMapper.selectDeleteCustomerQuantityGroupByUser(appId, from, to, "customer-delete-user")));
        // Net counts ignore direction: u1 has c1 and c2, so 2, and u2 has c3, so 1.
        assertEquals(map("u1", 2, "u2", 1), counts(cancelMapper.selectNetDeleteCustomerQuantityGroupByUser(appId, from, to)));
        assertTrue(cancelMapper.selectNetDeleteCustomerQuantityGroupByUser("other-app", from, to).isEmpty());

        // sumByTime takes no app id, so rows of other apps are dropped here before comparing.
        Map<String, Integer> sums = cancelMapper.sumByTime(from, to).stream().filter(e -> appId.equals(e.getString("appId")))
                .collect(Collectors.toMap(e -> e.getString("userId"), e -> e.getInteger("quantity", 0)));
        assertEquals(map("u1", 2, "u2", 1), sums);
    }

    private OrderRecord record(Shop shop, boolean deleted) {
        OrderRecord record = new OrderRecord();
        record.setAppId(appId);
        record.setShopId(shop.getId());
        record.setIsDeleted(deleted);
        recordService.insert(record);
        return record;
    }

    private void cancel(String userId, String customerId, long deleteTime, String direction) {
        FriendCancel cancel = new FriendCancel();
        cancel.setAppId(appId);
        cancel.setUserId(userId);
        cancel.setCustomerId(customerId);
        cancel.setDeleteTime(deleteTime);
        cancel.setDirection(direction);
        cancelMapper.insert(cancel);
    }

    /**
     * Collectors.toMap throws on a duplicate key, so each wxUserId must appear once in the rows; a
     * missing quantity reads as 0.
     */
    private static Map<String, Integer> counts(List<Bootmap> rows) {
        return rows.stream().collect(Collectors.toMap(e -> e.getString("wxUserId"), e -> e.getInteger("quantity", 0)));
    }

    /**
     * Builds a mutable map from alternating key and value arguments; equals compares contents with
     * the HashMaps from counts. An odd argument count fails on the last key.
     */
    private static Map<String, Integer> map(Object... pairs) {
        Map<String, Integer> map = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return map;
    }
}
