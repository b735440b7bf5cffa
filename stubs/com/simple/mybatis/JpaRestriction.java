// Stand-in for the outside library com.simple.mybatis (served by no registry), handing the work to MyBatis.
package com.simple.mybatis;

import com.simple.mybatis.sql.WhereClause;

/** Builds single conditions for JpaCriteria.or(...). */
public class JpaRestriction {

    public static WhereClause eq(String field, Object value) {
        return new WhereClause(field, "=", value);
    }

    public static WhereClause between(String field, Object from, Object to) {
        return new WhereClause(field, "BETWEEN", from, to);
    }
}
