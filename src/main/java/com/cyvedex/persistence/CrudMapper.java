package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.List;

/**
 * The generic mapper: the table of T comes from its @Table, the key from its @Id, the columns from its
 * other non-@Transient fields in snake_case.
 */
public interface CrudMapper<T> {

    T select(JpaCriteria criteria);

    List<T> selectList(JpaCriteria criteria);

    List<T> selectPage(Page page);

    T selectById(String id);

    int selectCount(JpaCriteria criteria);

    int insert(T entity);

    int insertBatch(List<T> list);

    int update(T entity);

    /** Sets the criteria's assignments on the rows it matches. */
    default int update(JpaCriteria criteria) {
        return updateByCriteria(criteria);
    }

    int updateByCriteria(JpaCriteria criteria);

    int updateSelective(T entity);

    /** Sets the criteria's assignments on the rows it matches. */
    default int updateSelective(JpaCriteria criteria) {
        return updateByCriteria(criteria);
    }

    int delete(JpaCriteria criteria);

    int deleteById(String id);
}
