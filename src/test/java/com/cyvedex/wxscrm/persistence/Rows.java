package com.cyvedex.wxscrm.persistence;

import java.util.ArrayList;
import java.util.List;
import org.springframework.jdbc.core.JdbcTemplate;

/** Seeds rows straight into tables for the mapper SQL tests: a table and its column, value pairs. */
final class Rows {
    private final JdbcTemplate jdbc;

    Rows(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    void insert(String table, Object... columnValuePairs) {
        List<String> columns = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < columnValuePairs.length; i += 2) {
            columns.add((String) columnValuePairs[i]);
            marks.add("?");
            values.add(columnValuePairs[i + 1]);
        }
        jdbc.update("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", marks) + ")",
                values.toArray());
    }
}
