// Stand-in for the outside library com.simple.mybatis (served by no registry), handing the work to MyBatis.
package com.simple.mybatis;

import com.simple.mybatis.sql.WhereClause;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Conditions, assignments, projection, order and grouping for the generic mapper statements, named by entity
 * property. It also carries named parameters (the request's, and those put by the caller) that the one-argument
 * forms read and that mapper statements read by name.
 */
public class JpaCriteria {
    /** Each entry is a WhereClause (joined by AND) or a WhereClause[] (an OR group). */
    private final List<Object> where = new ArrayList<>();
    private final Map<String, Object> sets = new LinkedHashMap<>();
    private final Map<String, Object> params = new HashMap<>();
    /** Values of the last rendered SQL, under the generated names its #{...} placeholders use. */
    private final Map<String, Object> bindings = new HashMap<>();
    private String select;
    private String orderBy;
    private String groupBy;

    public static JpaCriteria builder() {
        return new JpaCriteria();
    }

    private JpaCriteria add(String field, String operator, Object... values) {
        where.add(new WhereClause(field, operator, values));
        return this;
    }

    /** The named parameter, or null when it is blank. */
    private Object param(String field) {
        Object value = params.get(field);
        return value == null || value.toString().trim().isEmpty() ? null : value;
    }

    /** Equal to the value (IS NULL for null); the value is also readable by name in mapper statements. */
    public JpaCriteria eq(String field, Object value) {
        params.put(field, value);
        return add(field, "=", value);
    }

    /** Equal to the named parameter of the same name; skipped when it is blank. */
    public JpaCriteria eq(String field) {
        Object value = param(field);
        return value == null ? this : eq(field, value);
    }

    public JpaCriteria ne(String field, Object value) {
        return add(field, "<>", value);
    }

    public JpaCriteria ge(String field, Object value) {
        return add(field, ">=", value);
    }

    public JpaCriteria gt(String field, Object value) {
        return add(field, ">", value);
    }

    public JpaCriteria le(String field, Object value) {
        return add(field, "<=", value);
    }

    public JpaCriteria lt(String field, Object value) {
        return add(field, "<", value);
    }

    /** Contains the value: LIKE '%value%'. */
    public JpaCriteria like(String field, Object value) {
        return add(field, "LIKE", "%" + value + "%");
    }

    /** Like the named parameter of the same name; skipped when it is blank. */
    public JpaCriteria like(String field) {
        Object value = param(field);
        return value == null ? this : like(field, value);
    }

    public JpaCriteria in(String field, Object... values) {
        return add(field, "IN", values);
    }

    public JpaCriteria between(String field, Object from, Object to) {
        return add(field, "BETWEEN", from, to);
    }

    /**
     * Between the named parameters startTime and endTime (a day or a time); either bound alone applies alone,
     * and a bare day as the end takes in the whole day.
     */
    public JpaCriteria between(String field) {
        Object from = param("startTime");
        Object to = param("endTime");
        if (to != null && to.toString().trim().length() == 10) {
            to = to.toString().trim() + " 23:59:59";
        }
        if (from != null && to != null) {
            return between(field, from, to);
        }
        if (from != null) {
            return ge(field, from);
        }
        return to == null ? this : le(field, to);
    }

    public JpaCriteria isNull(String field) {
        return add(field, "IS NULL");
    }

    public JpaCriteria isNotNull(String field) {
        return add(field, "IS NOT NULL");
    }

    public JpaCriteria or(WhereClause... clauses) {
        if (clauses != null && clauses.length > 0) {
            where.add(clauses);
        }
        return this;
    }

    public JpaCriteria set(String field, Object value) {
        sets.put(field, value);
        return this;
    }

    public JpaCriteria select(String columns) {
        this.select = columns;
        return this;
    }

    public JpaCriteria orderBy(String order) {
        this.orderBy = order;
        return this;
    }

    public JpaCriteria groupBy(String fields) {
        this.groupBy = fields;
        return this;
    }

    public Object put(String key, Object value) {
        return params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key, Integer defaultValue) {
        Object value = param(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public List<Object> getWhere() {
        return where;
    }

    public Map<String, Object> getSets() {
        return sets;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getSelect() {
        return select;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getGroupBy() {
        return groupBy;
    }

    /** The bound values of the last rendering. */
    Map<String, Object> getBindings() {
        return bindings;
    }

    /**
     * A live map of the named parameters together with the rendered values: what mapper statements
     * whose parameter is this criteria read by name.
     */
    Map<String, Object> parameterMap() {
        return new AbstractMap<String, Object>() {
            @Override
            public Object get(Object key) {
                return bindings.containsKey(key) ? bindings.get(key) : params.get(key);
            }

            @Override
            public boolean containsKey(Object key) {
                return bindings.containsKey(key) || params.containsKey(key);
            }

            @Override
            public Object put(String key, Object value) {
                return params.put(key, value);
            }

            @Override
            public Set<Entry<String, Object>> entrySet() {
                Map<String, Object> all = new HashMap<>(params);
                all.putAll(bindings);
                return all.entrySet();
            }
        };
    }

    @Override
    public String toString() {
        return "JpaCriteria{where=" + Arrays.deepToString(where.toArray()) + ", sets=" + sets + ", params=" + params + "}";
    }
}
