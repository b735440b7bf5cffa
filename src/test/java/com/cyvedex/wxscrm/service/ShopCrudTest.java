/*
 * Runs one shop lifecycle on scrm_shop: three rows are inserted under a fresh appId, then counted,
 * found by LIKE, partly updated, paged, soft-deleted and hard-deleted. Each step filters by that
 * appId and relies on the rows the earlier steps left, so the order matters.
 */
package com.cyvedex.wxscrm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.Shop;
import com.cyvedex.wxscrm.persistence.ShopMapper;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The generic CrudMapper statements on scrm_shop through ShopService and ShopMapper. */
class ShopCrudTest extends AppTestBase {
    @Autowired
    private ShopService shopService;
    @Autowired
    private ShopMapper shopMapper;

    @Test
    void insertSelectUpdatePageDelete() {
        // A random appId keeps this run's rows ("a1", "a2", "b1") out of other tests' counts.
        String appId = UUID.randomUUID().toString();
        for (String name : Arrays.asList("a1", "a2", "b1")) {
            Shop shop = new Shop();
            shop.setAppId(appId);
            shop.setName(name);
            assertEquals(1, shopService.insert(shop));
            assertNotNull(shop.getId()); // insert fills the key
        }
        // The isDeleted=false condition holds all 3 rows here only because the soft delete comes
        // later.
        JpaCriteria byApp = JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false);
        assertEquals(3, shopService.selectCount(byApp));

        // Of the three names only "b1" contains "b", so exactly one row matches.
        Shop b1 = shopService.select(JpaCriteria.builder().eq("appId", appId).like("name", "b"));
        assertEquals("b1", b1.getName());
        assertNotNull(b1.getCreateTime());

        // set names the column to write; the eq/in conditions pick the rows, and only a1 and a2
        // match, so 2 rows change.
        int rows = shopMapper.updateSelective(JpaCriteria.builder().set("type", "online").eq("appId", appId)
                .in("name", new String[]{"a1", "a2"}));
        assertEquals(2, rows);
        assertEquals(Arrays.asList("a1", "a2"), shopService.selectList(JpaCriteria.builder()
                .select("name").eq("appId", appId).eq("type", "online").orderBy("name"), String.class));

        // Page 2 of size 2 over 3 rows holds only the third row, while getTotal still counts all
        // 3.
        Page page = new Page();
        page.setPageNum(2);
        page.setPageSize(2);
        page.eq("appId", appId).orderBy("createTime, name");
        List<Shop> second = shopService.selectPage(page);
        assertEquals(1, second.size());
        assertEquals(3, page.getTotal());

        // updateDelete only flags the row, so selectById still finds it, with isDeleted true.
        assertEquals(1, shopService.updateDelete(b1.getId()));
        assertEquals(Boolean.TRUE, shopService.selectById(b1.getId()).getIsDeleted());
        // An empty IN array must return no rows, not every row.
        assertFalse(shopService.selectList(JpaCriteria.builder().in("id", new Object[0])).iterator().hasNext());

        // Deleting by appId alone also matches the flagged b1, so all 3 rows go and b1 then reads
        // back as null.
        assertEquals(3, shopService.delete(JpaCriteria.builder().eq("appId", appId)));
        assertNull(shopService.selectById(b1.getId()));
    }
}
