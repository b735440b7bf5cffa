/*
 * Exercises demo-tenant admin endpoints for reminder tasks, coupon rules on group chats, shops,
 * binding departments to a shop, and spreadsheet order import with batch deletion. Rows are seeded
 * and read back with a JdbcTemplate. A tag made from nanoTime in base 36 is mixed into every
 * seeded id, name and order number so that runs against the same database do not collide. login()
 * puts the admin cookie on the shared headers before each test, and importOrders builds an xlsx
 * workbook in memory and posts it as a multipart form.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Admin jobs of the demo tenant: reminder tasks, coupon rules on group chats, order import, shops. */
class ShopOrderJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * set() in login() replaces the cookie rather than adding another value, so the header holds a
     * single cookie however often login() runs.
     */
    private final HttpHeaders headers = new HttpHeaders();
    /**
     * Distinct per test instance; for example, a nanoTime of 1000 gives the tag rs.
     */
    private final String tag = Long.toString(System.nanoTime(), 36);

    @BeforeEach
    void login() {
        demoCorp();
        headers.set(HttpHeaders.COOKIE, adminCookie());
    }

    /**
     * Every request goes through here, so all of them carry the admin cookie.
     */
    private JSONObject call(HttpMethod method, String url, Object body, MediaType type) {
        return call(method, url, body, type, headers);
    }

    /** The admin lists a window of reminder tasks and opens one; an unknown id answers no task. */
    @Test
    void reminderTasksListed() {
        // Seeds two tasks, i = 1 and 2, whose create times fall on the first and second day of the
        // month and which share one task_time; their ids are j44- plus the tag plus i.
        for (int i = 1; i <= 2; i++) {
            jdbc.update("INSERT INTO scrm_message_send_task (id, app_id, create_time, is_deleted, wx_user_id, content, task_time, send_status)"
                    + " VALUES (?, 'demo', ?, 0, 'zhangsan', ?, '2030-01-02 09:00:00', 'new')", "j44-" + tag + i, "2001-01-0" + i + " 08:00:00", "J44 " + i);
        }
        // The window covers both create times, and pageSize 1000 keeps both on one page.
        String page = call(HttpMethod.GET, "/api/admin/v1/messageSendTask/page?pageSize=1000&startTime=2001-01-01 00:00:00&endTime=2001-01-03 00:00:00",
                null, null).toJSONString();
        // Task 2, created later, must appear and must come before task 1 in the answer text, so
        // the page is ordered newest first.
        assertTrue(page.indexOf("j44-" + tag + 2) >= 0 && page.indexOf("j44-" + tag + 2) < page.indexOf("j44-" + tag + 1), page);
        // The task time must come back in the same text form in which it was stored.
        JSONObject task = call(HttpMethod.GET, "/api/admin/v1/messageSendTask/get?id=j44-" + tag + 1, null, null).getJSONObject("data");
        assertEquals("2030-01-02 09:00:00", task.getString("taskTime"));
        // An unknown id gives null data rather than a refusal message.
        assertNull(call(HttpMethod.GET, "/api/admin/v1/messageSendTask/get?id=nope", null, null).get("data"));
    }

    /** A rule is attached to a group chat with its times, and answered with the same times; unknown rules and chats are refused. */
    @Test
    void couponRulesOnGroupChats() {
        // Seeds rules a and b, whose ids and names carry the tag.
        jdbc.update("INSERT INTO coupon_rule (id, app_id, rule_name, is_deleted) VALUES (?, 'demo', ?, 0), (?, 'demo', ?, 0)",
                "j46a" + tag, "J46A" + tag, "j46b" + tag, "J46B" + tag);
        // The rule id, the chat and both times all travel as query parameters; wrchat0001 must be
        // a chat known to the demo tenant for the next assertion to pass.
        String insert = "/api/admin/v1/customer-group-coupon-rule/insert?couponRuleId=j46a" + tag
                + "&chatId=wrchat0001&startTime=2030-05-01 10:00:00&endTime=2030-05-31 22:00:00";
        assertEquals(20000, call(HttpMethod.POST, insert, null, null).getIntValue("code"));
        // Rule b is attached with no chat and no times, and this is accepted.
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/customer-group-coupon-rule/insert?couponRuleId=j46b" + tag, null, null).getIntValue("code"));
        // A chat id that does not exist is refused even though the rule does exist.
        assertEquals("该群聊不存在", call(HttpMethod.POST, "/api/admin/v1/customer-group-coupon-rule/insert?couponRuleId=j46a" + tag + "&chatId=nochat", null, null).getString("message"));
        assertEquals("该优惠券规则不存在", call(HttpMethod.POST, "/api/admin/v1/customer-group-coupon-rule/insert?couponRuleId=nope", null, null).getString("message"));
        // Only rule a is attached through the first insert, and the tag keeps its id unique, so
        // this lookup returns one row.
        String id = jdbc.queryForObject("SELECT id FROM customer_group_coupon_rule WHERE coupon_rule_id = ?", String.class, "j46a" + tag);
        JSONObject rule = call(HttpMethod.GET, "/api/admin/v1/customer-group-coupon-rule/get?id=" + id, null, null).getJSONObject("data");
        assertEquals("2030-05-01 10:00:00", rule.getString("startTime"), rule.toJSONString());
        assertEquals("2030-05-31 22:00:00", rule.getString("endTime"));
        assertEquals("J46A" + tag, rule.getString("ruleName"));
        // Points the stored row at a chat that does not exist; the get that follows must still
        // succeed.
        jdbc.update("UPDATE customer_group_coupon_rule SET chat_id = 'gone' WHERE id = ?", id);
        assertEquals(20000, call(HttpMethod.GET, "/api/admin/v1/customer-group-coupon-rule/get?id=" + id, null, null).getIntValue("code"));
    }

    /**
     * Writes a header of 61 cells, then one row per entry of rows. Each cell is v plus its index,
     * except column 26 = 2, column 19 a fixed date-time, and columns 20, 53 and 57 empty. Column 0
     * then takes the order number rows[r][0], and column 18 takes the phone rows[r][1].
     */
    private JSONObject importOrders(String shopId, boolean force, String[]... rows) throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFRow head = book.createSheet().createRow(0);
        for (int i = 0; i < 61; i++) {
            head.createCell(i).setCellValue("c" + i);
        }
        for (int r = 0; r < rows.length; r++) {
            // The data rows start at index 1 because row 0 is the header.
            XSSFRow row = book.getSheetAt(0).createRow(r + 1);
            for (int i = 0; i < 61; i++) {
                row.createCell(i).setCellValue(i == 26 ? "2" : i == 19 ? "2030-03-01 10:00:00" : i == 20 || i == 53 || i == 57 ? "" : "v" + i);
            }
            // These overwrite cells that the inner loop has just created; getCell would return
            // null if they had not been created.
            row.getCell(0).setCellValue(rows[r][0]);
            row.getCell(18).setCellValue(rows[r][1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename of its own; overriding getFilename gives the multipart
        // part a filename, so it is sent as a file upload.
        form.add("file", new ByteArrayResource(out.toByteArray()) {
            @Override
            public String getFilename() {
                return "orders.xlsx";
            }
        });
        form.add("shopId", shopId);
        // force is sent as the text true or false.
        form.add("force", String.valueOf(force));
        return call(HttpMethod.POST, "/api/admin/v1/scrm_order/import", form, MediaType.MULTIPART_FORM_DATA);
    }

    /** A shop is added and departments bound to it; orders imported to it match a customer by phone, a batch is deleted. */
    @Test
    void shopOrdersImportedAndBatchDeleted() throws Exception {
        // Naming the shop with the tag lets the next line find exactly one row.
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/shop/add", "{\"name\":\"S" + tag + "\",\"type\":\"tmall\"}", MediaType.APPLICATION_JSON).getIntValue("code"));
        String shop = jdbc.queryForObject("SELECT id FROM scrm_shop WHERE name = ?", String.class, "S" + tag);
        // An update body without a shop id is refused.
        assertEquals("店铺id不能为空", call(HttpMethod.POST, "/api/admin/v1/shop/update", "{\"name\":\"x\"}", MediaType.APPLICATION_JSON).getString("message"));
        // Seeds two departments in app j48 whose id and dept_id are the same tagged value.
        jdbc.update("INSERT INTO wx_crop_dept (id, app_id, dept_id, name, is_deleted) VALUES (?, 'j48', ?, 'D1', 0), (?, 'j48', ?, 'D2', 0)",
                "j48a" + tag, "j48a" + tag, "j48b" + tag, "j48b" + tag);
        // deptId joins the two department ids with an underscore; the answer's row count is 2 and
        // both departments get the shop's id as store_id.
        JSONObject bound = call(HttpMethod.POST, "/api/admin/v1/cropDeptStore/add?storeId=" + shop + "&deptId=j48a" + tag + "_j48b" + tag, null, null);
        assertEquals(2, bound.getJSONObject("data").getIntValue("row"), bound.toJSONString());
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wx_crop_dept WHERE store_id = ?", Integer.class, shop));
        // Omitting deptId is refused.
        assertEquals("部门ID不能为空", call(HttpMethod.POST, "/api/admin/v1/cropDeptStore/add?storeId=" + shop, null, null).getString("message"));

        // The phone is 139 followed by nanoTime mod 100000000; for example, a remainder of
        // 12345678 gives 13912345678, and a smaller remainder gives a shorter number.
        String phone = "139" + (System.nanoTime() % 100000000L);
        // Seeds the customer to be matched; its id and external_user_id are both j47- plus the
        // tag.
        jdbc.update("INSERT INTO wx_crop_customer (id, app_id, external_user_id, name, mobile, is_deleted) VALUES (?, 'demo', ?, 'Buyer', ?, 0)",
                "j47-" + tag, "j47-" + tag, phone);
        // Row A carries the customer's phone and row B carries 100, which matches no customer;
        // without force, A is stored and counted as a success, while B is counted as missing a
        // phone.
        JSONObject first = importOrders(shop, false, new String[] {"A" + tag, phone}, new String[] {"B" + tag, "100"}).getJSONObject("data");
        assertEquals(1, first.getIntValue("successQuantity"), first.toJSONString());
        assertEquals(1, first.getIntValue("phoneMissingQuantity"));
        // Order A is linked to the customer whose mobile matched its phone.
        assertEquals("j47-" + tag, jdbc.queryForObject("SELECT customer_id FROM scrm_order WHERE order_no = ?", String.class, "A" + tag));
        // With force set, A is now counted as an order-number conflict because it already exists,
        // and B is stored as the one success.
        JSONObject forced = importOrders(shop, true, new String[] {"A" + tag, phone}, new String[] {"B" + tag, "100"}).getJSONObject("data");
        assertEquals(1, forced.getIntValue("orderNoConflictQuantity"));
        assertEquals(1, forced.getIntValue("successQuantity"));
        // The record_id of order B names the import batch that gets deleted next.
        String batch = jdbc.queryForObject("SELECT record_id FROM scrm_order WHERE order_no = ?", String.class, "B" + tag);
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/scrm_order_record/delete?id=" + batch, null, null).getIntValue("code"));
        // Deleting the batch removes its orders, and a second delete of the same batch is refused.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_order WHERE order_no = ?", Integer.class, "B" + tag));
        assertEquals("该订单已删除", call(HttpMethod.POST, "/api/admin/v1/scrm_order_record/delete?id=" + batch, null, null).getString("message"));
        assertTrue(call(HttpMethod.GET, "/api/admin/v1/shop/page?pageSize=1000", null, null).toJSONString().contains(shop));
        // Both rows share order number C; the import counts one conflict and leaves exactly one
        // stored order.
        JSONObject twice = importOrders(shop, true, new String[] {"C" + tag, phone}, new String[] {"C" + tag, phone}).getJSONObject("data");
        assertEquals(1, twice.getIntValue("orderNoConflictQuantity"), twice.toJSONString());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_order WHERE order_no = ?", Integer.class, "C" + tag));
    }
}
