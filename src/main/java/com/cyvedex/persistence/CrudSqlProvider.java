/*
 * Builds the SQL text MyBatis runs for each CrudMapper statement. The entity metadata comes from
 * the mapper's CrudMapper type argument, or for insert and update from the runtime class of the
 * entity passed in. Criteria statements delegate the select list, where, group-by, order and
 * assignments to CriteriaRenderer. Insert paths call fillDefaults on the entities before building
 * the SQL, so the generated values sit in the objects MyBatis then binds. Table and column names
 * come from EntityMeta, cached per class.
 */
package com.cyvedex.persistence;

import com.simple.mybatis.CriteriaRenderer;
import com.simple.mybatis.JpaCriteria;
import org.apache.ibatis.builder.annotation.ProviderContext;
import org.springframework.core.ResolvableType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.List;
import java.util.Map;

/**
 * The SQL of the generic CrudMapper statements, for the entity type the concrete mapper names as
 * CrudMapper's type argument. Values are always #{...} parameters.
 */
public class CrudSqlProvider {

    /** The entity type T of a mapper interface extending CrudMapper&lt;T&gt;. */
    public static Class<?> entityType(Class<?> mapperType) {
        // Resolves T through the mapper's interface hierarchy, so a mapper extending an
        // intermediate interface still works. A raw CrudMapper leaves T unresolved.
        Class<?> type = ResolvableType.forClass(mapperType).as(CrudMapper.class).resolveGeneric(0);
        if (type == null) {
            throw new IllegalStateException(mapperType.getName() + " does not name the entity type of CrudMapper");
        }
        return type;
    }

    private static EntityMeta meta(ProviderContext context) {
        return EntityMeta.of(entityType(context.getMapperType()));
    }

    /** SELECT of the rows a criteria matches, with its select list, grouping and order. */
    public static String selectSql(EntityMeta meta, JpaCriteria criteria) {
        CriteriaRenderer r = new CriteriaRenderer(criteria);
        return "SELECT " + r.selectList(meta.getColumnList()) + " FROM " + meta.getTable() + r.where() + r.groupBy() + r.orderBy();
    }

    public String select(Object criteria, ProviderContext context) {
        return selectSql(meta(context), (JpaCriteria) criteria);
    }

    public String selectById(Object id, ProviderContext context) {
        EntityMeta meta = meta(context);
        return "SELECT " + meta.getColumnList() + " FROM " + meta.getTable() + " WHERE " + meta.getKeyColumn() + " = #{id}";
    }

    public String selectCount(Object criteria, ProviderContext context) {
        EntityMeta meta = meta(context);
        CriteriaRenderer r = new CriteriaRenderer((JpaCriteria) criteria);
        String where = r.where();
        String groupBy = r.groupBy();
        if (!groupBy.isEmpty()) {
            // A grouped count must count groups, not rows, so the grouped query is wrapped. For
            // example, column values a, a, b grouped by that column give COUNT(1) = 2.
            return "SELECT COUNT(1) FROM (SELECT 1 FROM " + meta.getTable() + where + groupBy + ") grouped";
        }
        return "SELECT " + r.countExpression() + " FROM " + meta.getTable() + where;
    }

    private static EntityMeta meta(Object entity, ProviderContext context) {
        return EntityMeta.ofEntity(entity, entityType(context.getMapperType()));
    }

    public String insert(Object entity, ProviderContext context) {
        EntityMeta meta = meta(entity, context);
        meta.fillDefaults(entity);
        return "INSERT INTO " + meta.getTable() + " (" + meta.getColumnList() + ") VALUES " + values(meta, "");
    }

    public String insertBatch(Object parameter, ProviderContext context) {
        List<?> list = (List<?>) ((Map<?, ?>) parameter).get("list");
        // An empty list still needs a table name, so the mapper's own type supplies it. Otherwise
        // the first element chooses the table for the whole batch.
        EntityMeta meta = list == null || list.isEmpty() ? meta(context) : meta(list.get(0), context);
        if (list == null || list.isEmpty()) {
            // inserts nothing, and says so with 0 rows
            return "INSERT INTO " + meta.getTable() + " (" + meta.getKeyColumn() + ") SELECT NULL FROM DUAL WHERE 1 = 0";
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            meta.fillDefaults(list.get(i));
            // Each row binds its own element through the list[i]. prefix, as in #{list[0].id} and
            // #{list[1].id}.
            rows.add(values(meta, "list[" + i + "]."));
        }
        return "INSERT INTO " + meta.getTable() + " (" + meta.getColumnList() + ") VALUES " + String.join(", ", rows);
    }

    private static String values(EntityMeta meta, String prefix) {
        List<String> marks = new ArrayList<>();
        for (Field f : meta.getColumns()) {
            // The column list and these marks come from the same field list in the same order, so
            // each value lands under its column.
            marks.add("#{" + prefix + f.getName() + "}");
        }
        return "(" + String.join(", ", marks) + ")";
    }

    private static final Set<String> KEPT_WHEN_NULL = Set.of("appId", "createTime", "isDeleted");

    public String update(Object entity, ProviderContext context) {
        return update(meta(entity, context), entity, false);
    }

    public String updateSelective(Object entity, ProviderContext context) {
        return update(meta(entity, context), entity, true);
    }

    private static String update(EntityMeta meta, Object entity, boolean selective) {
        List<String> sets = new ArrayList<>();
        for (Field f : meta.getColumns()) {
            // a full update keeps the tenant, creation time and deleted flag the body does not carry
            if (f.getName().equals(meta.getKeyProperty()) || (selective || KEPT_WHEN_NULL.contains(f.getName())) && meta.value(f, entity) == null) {
                continue;
            }
            sets.add(CriteriaRenderer.quote(f.getName()) + " = #{" + f.getName() + "}");
        }
        // With nothing to set, the key is assigned to itself, which keeps the UPDATE valid SQL
        // while changing nothing.
        String set = sets.isEmpty() ? meta.getKeyColumn() + " = " + meta.getKeyColumn() : String.join(", ", sets);
        return "UPDATE " + meta.getTable() + " SET " + set + " WHERE " + meta.getKeyColumn() + " = #{" + meta.getKeyProperty() + "}";
    }

    public String updateByCriteria(Object criteria, ProviderContext context) {
        EntityMeta meta = meta(context);
        CriteriaRenderer r = new CriteriaRenderer((JpaCriteria) criteria);
        String sets = r.sets();
        // A criteria with no assignments gets the same no-op self-assignment of the key.
        String set = sets == null ? meta.getKeyColumn() + " = " + meta.getKeyColumn() : sets;
        return "UPDATE " + meta.getTable() + " SET " + set + r.where();
    }

    public String delete(Object criteria, ProviderContext context) {
        EntityMeta meta = meta(context);
        // An empty criteria renders no WHERE clause and so deletes every row of the table.
        return "DELETE FROM " + meta.getTable() + new CriteriaRenderer((JpaCriteria) criteria).where();
    }

    public String deleteById(Object id, ProviderContext context) {
        EntityMeta meta = meta(context);
        return "DELETE FROM " + meta.getTable() + " WHERE " + meta.getKeyColumn() + " = #{id}";
    }
}
