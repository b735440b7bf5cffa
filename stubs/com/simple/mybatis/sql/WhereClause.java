// Stand-in for the outside library com.simple.mybatis (served by no registry), handing the work to MyBatis.
package com.simple.mybatis.sql;

/** One condition: a property, an operator and its values. */
public class WhereClause {
    private final String field;
    private final String operator;
    private final Object[] values;

    public WhereClause(String field, String operator, Object... values) {
        this.field = field;
        this.operator = operator;
        this.values = values;
    }

    public String getField() {
        return field;
    }

    public String getOperator() {
        return operator;
    }

    public Object[] getValues() {
        return values;
    }
}
