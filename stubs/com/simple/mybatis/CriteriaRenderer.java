// Stand-in for the outside library com.simple.mybatis (served by no registry), handing the work to MyBatis.
package com.simple.mybatis;

import com.simple.mybatis.sql.WhereClause;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a JpaCriteria into SQL fragments for MyBatis. Property names become snake_case columns; every value is
 * stored in the criteria under a generated name and written as a #{...} placeholder, so the criteria itself is
 * the statement's parameter. Raw select/order/group text keeps its SQL, with camelCase identifiers turned into
 * columns. One renderer renders one statement.
 */
public class CriteriaRenderer {
    private static final String PREFIX = "_jc";
    private static final Pattern IDENTIFIER = Pattern.compile("'[^']*'|`[^`]*`|[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern CAMEL_IDENTIFIER = Pattern.compile("[a-z][a-z0-9_]*[A-Z][A-Za-z0-9_]*");
    private static final Pattern LEADING_SELECT = Pattern.compile("(?i)^\\s*select\\s+");

    private final JpaCriteria criteria;
    private final Map<String, Object> bindings;

    public CriteriaRenderer(JpaCriteria criteria) {
        this.criteria = criteria == null ? JpaCriteria.builder() : criteria;
        this.bindings = this.criteria.getBindings();
        bindings.clear();
    }

    /** "appId" becomes "app_id"; a name already in snake_case stays as it is. */
    public static String toColumn(String property) {
        StringBuilder sb = new StringBuilder(property.length() + 4);
        for (char c : property.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The column of a property, quoted. */
    public static String quote(String property) {
        return "`" + toColumn(property) + "`";
    }

    /** A SQL fragment with its camelCase identifiers turned into columns; quoted text is left alone. */
    public static String translate(String fragment) {
        Matcher m = IDENTIFIER.matcher(fragment);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String token = m.group();
            String replacement = CAMEL_IDENTIFIER.matcher(token).matches() ? toColumn(token) : token;
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The select list: the criteria's own (a bare camelCase property gets its column with the property as
     * alias), or the given default.
     */
    public String selectList(String defaultColumns) {
        String select = criteria.getSelect();
        if (isBlank(select)) {
            return defaultColumns;
        }
        select = LEADING_SELECT.matcher(select).replaceFirst("");
        List<String> items = new ArrayList<>();
        for (String item : splitTopLevel(select)) {
            String trimmed = item.trim();
            if (CAMEL_IDENTIFIER.matcher(trimmed).matches()) {
                items.add(toColumn(trimmed) + " AS " + trimmed);
            } else {
                items.add(translate(trimmed));
            }
        }
        return String.join(", ", items);
    }

    /** The count expression: the criteria's own select when it is a COUNT(...), else COUNT(1). */
    public String countExpression() {
        String select = criteria.getSelect();
        if (!isBlank(select)) {
            select = LEADING_SELECT.matcher(select).replaceFirst("").trim();
            if (select.toLowerCase().matches("count\\s*\\(.*")) {
                return translate(select);
            }
        }
        return "COUNT(1)";
    }

    /** " WHERE ..." or "". */
    public String where() {
        List<String> parts = new ArrayList<>();
        for (Object entry : criteria.getWhere()) {
            if (entry instanceof WhereClause[]) {
                List<String> ors = new ArrayList<>();
                for (WhereClause clause : (WhereClause[]) entry) {
                    ors.add(condition(clause));
                }
                parts.add("(" + String.join(" OR ", ors) + ")");
            } else {
                parts.add(condition((WhereClause) entry));
            }
        }
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    /** "`a` = #{..}, `b` = #{..}" for the criteria's assignments, or null when there are none. */
    public String sets() {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, Object> e : criteria.getSets().entrySet()) {
            parts.add(quote(e.getKey()) + " = " + bind(e.getValue()));
        }
        return parts.isEmpty() ? null : String.join(", ", parts);
    }

    /** " GROUP BY ..." or "". */
    public String groupBy() {
        String groupBy = criteria.getGroupBy();
        return isBlank(groupBy) ? "" : " GROUP BY " + translate(groupBy);
    }

    /** " ORDER BY ..." or "". */
    public String orderBy() {
        String orderBy = criteria.getOrderBy();
        return isBlank(orderBy) ? "" : " ORDER BY " + translate(orderBy);
    }

    private String condition(WhereClause clause) {
        String column = quote(clause.getField());
        String op = clause.getOperator();
        Object[] values = clause.getValues();
        Object value = values == null || values.length == 0 ? null : values[0];
        switch (op) {
            case "IS NULL":
            case "IS NOT NULL":
                return column + " " + op;
            case "IN":
                List<Object> flat = new ArrayList<>();
                flatten(values, flat);
                if (flat.isEmpty()) {
                    return "1 = 0";
                }
                List<String> marks = new ArrayList<>();
                for (Object v : flat) {
                    marks.add(bind(v));
                }
                return column + " IN (" + String.join(", ", marks) + ")";
            case "BETWEEN":
                return column + " BETWEEN " + bind(value) + " AND " + bind(values.length > 1 ? values[1] : null);
            case "=":
                return value == null ? column + " IS NULL" : column + " = " + bind(value);
            case "<>":
                return value == null ? column + " IS NOT NULL" : column + " <> " + bind(value);
            default:
                return column + " " + op + " " + bind(value);
        }
    }

    private static void flatten(Object value, List<Object> out) {
        if (value == null) {
            return;
        }
        if (value instanceof Collection) {
            for (Object v : (Collection<?>) value) {
                flatten(v, out);
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                flatten(Array.get(value, i), out);
            }
        } else {
            out.add(value);
        }
    }

    private String bind(Object value) {
        String name = PREFIX + bindings.size();
        bindings.put(name, value);
        return "#{" + name + "}";
    }

    private static List<String> splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
