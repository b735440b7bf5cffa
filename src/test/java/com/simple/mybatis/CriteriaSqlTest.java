package com.simple.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;

/** Criteria and pages as MyBatis sees them: SQL with ? placeholders and the values bound to them. */
class CriteriaSqlTest {
    private final Configuration configuration = new Configuration();

    {
        configuration.setObjectWrapperFactory(new CriteriaObjectWrapperFactory());
    }

    private BoundSql bind(String sql, Object parameter) {
        return new XMLLanguageDriver().createSqlSource(configuration, sql, parameter.getClass()).getBoundSql(parameter);
    }

    private List<Object> values(BoundSql bound) {
        MetaObject meta = configuration.newMetaObject(bound.getParameterObject());
        List<Object> values = new ArrayList<>();
        for (ParameterMapping m : bound.getParameterMappings()) {
            String p = m.getProperty();
            values.add(bound.hasAdditionalParameter(p) ? bound.getAdditionalParameter(p) : meta.getValue(p));
        }
        return values;
    }

    private String where(JpaCriteria criteria) {
        CriteriaRenderer r = new CriteriaRenderer(criteria);
        String sets = r.sets();
        return (sets == null ? "" : "SET " + sets) + r.where() + r.groupBy() + r.orderBy();
    }

    @Test
    void conditionsBecomeColumnsWithBoundValues() {
        JpaCriteria c = JpaCriteria.builder().set("isDeleted", true).eq("appId", "a").eq("parentId", null)
                .ne("status", 2).in("userId", Arrays.asList("u1", "u2")).in("tagId").like("name", "x")
                .or(JpaRestriction.eq("type", "t"), JpaRestriction.between("createTime", "2020-01-01", "2020-01-02"))
                .isNotNull("mobile").orderBy("");
        BoundSql bound = bind(where(c), c);
        assertEquals("SET `is_deleted` = ? WHERE `app_id` = ? AND `parent_id` IS NULL AND `status` <> ?"
                + " AND `user_id` IN (?, ?) AND 1 = 0 AND `name` LIKE ?"
                + " AND (`type` = ? OR `create_time` BETWEEN ? AND ?) AND `mobile` IS NOT NULL", bound.getSql());
        assertEquals(Arrays.asList(true, "a", 2, "u1", "u2", "%x%", "t", "2020-01-01", "2020-01-02"), values(bound));
    }

    @Test
    void rawFragmentsTranslateCamelCaseButKeepSql() {
        JpaCriteria c = JpaCriteria.builder().select("id, keywordName, COUNT(DISTINCT wx_user_id) sendQuantity")
                .groupBy("customerId").orderBy("isDefault DESC, sortNumber DESC");
        assertEquals("id, keyword_name AS keywordName, COUNT(DISTINCT wx_user_id) send_quantity",
                new CriteriaRenderer(c).selectList("*"));
        assertEquals(" GROUP BY customer_id ORDER BY is_default DESC, sort_number DESC", where(c));
        assertEquals("count(1)", new CriteriaRenderer(JpaCriteria.builder().select("select count(1)")).countExpression());
    }

    @Test
    void statementsReadPageParametersByName() {
        Page page = new Page();
        page.put("groupIds", Arrays.asList("g1", "g2"));
        page.eq("isDisplay", true);
        BoundSql bound = bind("<script>SELECT * FROM m WHERE is_display = #{isDisplay}"
                + "<if test=\"appId != null\"> AND app_id = #{appId}</if>"
                + "<if test=\"groupIds != null\"> AND group_id IN <foreach collection=\"groupIds\" item=\"g\" open=\"(\" separator=\",\" close=\")\">#{g}</foreach></if>"
                + "</script>", page);
        assertEquals("SELECT * FROM m WHERE is_display = ? AND group_id IN ( ? , ? )", bound.getSql().replaceAll("\\s+", " "));
        assertEquals(Arrays.asList(true, "g1", "g2"), values(bound));
    }

    @Test
    void countDropsSelectListAndOrderOrWrapsTheQuery() {
        assertEquals("SELECT COUNT(1) FROM t WHERE a = ? ",
                PageInterceptor.countSql("SELECT a, (SELECT 1 FROM u ORDER BY x) b FROM t WHERE a = ? ORDER BY a"));
        for (String sql : Arrays.asList("SELECT DISTINCT a FROM t", "SELECT a FROM t GROUP BY a", "SELECT ? AS x FROM t")) {
            assertEquals("SELECT COUNT(1) FROM (" + sql + ") page_count", PageInterceptor.countSql(sql));
        }
    }
}
