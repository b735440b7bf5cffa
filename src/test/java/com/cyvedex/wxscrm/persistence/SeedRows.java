/*
 * Writes one row by building an INSERT from alternating column and value arguments. Columns are
 * backquoted, and values go in as ? parameters bound by JdbcTemplate, so nulls and Timestamps pass
 * through unchanged. value() runs a query expected to return a single value.
 */
package com.cyvedex.wxscrm.persistence;

import java.util.ArrayList;
import java.util.List;
import org.springframework.jdbc.core.JdbcTemplate;

/** Seeds rows straight into a table for the mapper SQL tests: the table, then column, value pairs. */
final class SeedRows {
    private final JdbcTemplate jdbc;

    SeedRows(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    void insert(String table, Object... columnValuePairs) {
        List<String> columns = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        // An odd argument count throws ArrayIndexOutOfBoundsException on the last column.
        for (int i = 0; i < columnValuePairs.length; i += 2) {
            columns.add("`" + columnValuePairs[i] + "`");
            marks.add("?");
            values.add(columnValuePairs[i + 1]);
        }
        jdbc.update("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", marks) + ")",
                values.toArray());
    }

    Object value(String sql, Object... args) {
        // JdbcTemplate.queryForObject throws unless the query yields exactly one row.
        return jdbc.queryForObject(sql, Object.class, args);
    }
}
