package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

import java.util.List;

/**
 * The generic mapper: the table of T comes from its @Table, the key from its @Id, the columns from its
 * other non-@Transient fields in snake_case (see EntityMeta). insert/insertBatch fill a null key with a new
 * id, a null appId with the current app, a null createTime with now and a null isDeleted with false.
 * insert/update/updateSelective write to the table of the entity's own class (the nearest class up its
 * hierarchy with @Table, else T), so callers also hand a mapper rows of another entity type.
 * A Page passed to any query pages it (see com.simple.mybatis.PageInterceptor).
 */
public interface CrudMapper<T> {

    /** The one row the criteria matches, or null (more than one is an error). */
    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    T select(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    List<T> selectList(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    List<T> selectPage(Page page);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectById")
    T selectById(String id);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectCount")
    int selectCount(JpaCriteria criteria);

    @InsertProvider(type = CrudSqlProvider.class, method = "insert")
    int insert(Object entity);

    /** One multi-row insert; an empty list inserts nothing and gives 0. */
    @InsertProvider(type = CrudSqlProvider.class, method = "insertBatch")
    int insertBatch(List<T> list);

    /** Writes every column of the row with the entity's key, nulls included. */
    @UpdateProvider(type = CrudSqlProvider.class, method = "update")
    int update(Object entity);

    /** Sets the criteria's assignments on the rows it matches. */
    default int update(JpaCriteria criteria) {
        return updateByCriteria(criteria);
    }

    @UpdateProvider(type = CrudSqlProvider.class, method = "updateByCriteria")
    int updateByCriteria(JpaCriteria criteria);

    /** Writes the entity's non-null columns to the row with its key. */
    @UpdateProvider(type = CrudSqlProvider.class, method = "updateSelective")
    int updateSelective(Object entity);

    /** Sets the criteria's assignments on the rows it matches. */
    default int updateSelective(JpaCriteria criteria) {
        return updateByCriteria(criteria);
    }

    /** Deletes the rows the criteria matches (all rows for an empty criteria). */
    @DeleteProvider(type = CrudSqlProvider.class, method = "delete")
    int delete(JpaCriteria criteria);

    @DeleteProvider(type = CrudSqlProvider.class, method = "deleteById")
    int deleteById(String id);
}
