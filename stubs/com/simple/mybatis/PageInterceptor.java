// Stand-in for the outside library com.simple.mybatis (served by no registry), handing the work to MyBatis.
package com.simple.mybatis;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pages every query whose parameter is a paged Page (or a parameter map holding one): unless the page says
 * setCount(false) it first counts the rows and sets the page's total, then it reads only the page's rows.
 */
@Intercepts(@Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}))
public class PageInterceptor implements Interceptor {
    private final Map<String, MappedStatement> countStatements = new ConcurrentHashMap<>();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        Object parameter = args[1];
        Page page = findPage(parameter);
        if (page == null || !page.isPaged() || ms.getId().endsWith(".selectCount")) {
            return invocation.proceed();
        }
        Executor executor = (Executor) invocation.getTarget();
        BoundSql boundSql = ms.getBoundSql(parameter);
        if (page.isCount()) {
            BoundSql countSql = copy(ms, boundSql, countSql(boundSql.getSql()));
            MappedStatement countMs = countStatement(ms);
            CacheKey key = executor.createCacheKey(countMs, parameter, RowBounds.DEFAULT, countSql);
            List<Object> result = executor.query(countMs, parameter, RowBounds.DEFAULT, Executor.NO_RESULT_HANDLER, key, countSql);
            Object total = result.isEmpty() ? null : result.get(0);
            page.setTotal(total == null ? 0 : ((Number) total).longValue());
            if (page.getTotal() == 0) {
                return new ArrayList<>();
            }
        }
        long offset = (long) (page.getPageNum() - 1) * page.getPageSize();
        BoundSql pagedSql = copy(ms, boundSql, boundSql.getSql() + " LIMIT " + offset + ", " + page.getPageSize());
        CacheKey key = executor.createCacheKey(ms, parameter, RowBounds.DEFAULT, pagedSql);
        return executor.query(ms, parameter, RowBounds.DEFAULT, (ResultHandler<?>) args[3], key, pagedSql);
    }

    static Page findPage(Object parameter) {
        if (parameter instanceof Page) {
            return (Page) parameter;
        }
        if (parameter instanceof Map) {
            for (Object value : ((Map<?, ?>) parameter).values()) {
                if (value instanceof Page) {
                    return (Page) value;
                }
            }
        }
        return null;
    }

    private static BoundSql copy(MappedStatement ms, BoundSql source, String sql) {
        BoundSql target = new BoundSql(ms.getConfiguration(), sql, source.getParameterMappings(), source.getParameterObject());
        source.getAdditionalParameters().forEach(target::setAdditionalParameter);
        return target;
    }

    private MappedStatement countStatement(MappedStatement ms) {
        return countStatements.computeIfAbsent(ms.getId(), id -> {
            ResultMap resultMap = new ResultMap.Builder(ms.getConfiguration(), id + "_COUNT", Long.class,
                    Collections.emptyList()).build();
            return new MappedStatement.Builder(ms.getConfiguration(), id + "_COUNT", ms.getSqlSource(), SqlCommandType.SELECT)
                    .resource(ms.getResource())
                    .statementType(ms.getStatementType())
                    .timeout(ms.getTimeout())
                    .resultMaps(Collections.singletonList(resultMap))
                    .build();
        });
    }

    /**
     * The count of a query: its select list swapped for COUNT(1) and its trailing ORDER BY dropped; a query
     * with DISTINCT, GROUP BY, UNION or LIMIT at top level (or with placeholders in the dropped parts) is
     * counted as a subquery.
     */
    static String countSql(String sql) {
        String lower = sql.toLowerCase(Locale.ROOT);
        int depth = 0;
        int from = -1;
        int order = -1;
        boolean wrap = false;
        int firstWord = -1;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"' || c == '`') {
                int end = sql.indexOf(c, i + 1);
                i = end < 0 ? sql.length() : end;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && Character.isLetter(c) && (i == 0 || !Character.isLetterOrDigit(sql.charAt(i - 1)) && sql.charAt(i - 1) != '_')) {
                int end = i;
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
                    end++;
                }
                String word = lower.substring(i, end);
                if (firstWord < 0) {
                    firstWord = i;
                    wrap = !word.equals("select");
                    String next = lower.substring(end).trim();
                    wrap |= next.startsWith("distinct") || next.startsWith("sql_calc_found_rows");
                } else if (word.equals("from") && from < 0) {
                    from = i;
                } else if (word.equals("order") && from >= 0) {
                    order = i;
                } else if (word.equals("group") || word.equals("union") || word.equals("limit") || word.equals("having")) {
                    wrap = true;
                }
                i = end - 1;
            }
        }
        if (!wrap && from > 0) {
            String selectList = sql.substring(0, from);
            String orderPart = order > 0 ? sql.substring(order) : "";
            if (selectList.indexOf('?') < 0 && orderPart.indexOf('?') < 0) {
                return "SELECT COUNT(1) " + (order > 0 ? sql.substring(from, order) : sql.substring(from));
            }
        }
        return "SELECT COUNT(1) FROM (" + sql + ") page_count";
    }

    @Override
    public Object plugin(Object target) {
        return target instanceof Executor ? org.apache.ibatis.plugin.Plugin.wrap(target, this) : target;
    }
}
