/*
 * Forwards each entity operation to the mapper a subclass returns from getMapper, so results and
 * row counts are the mapper's own. The two methods that take a result type work differently: they
 * find the mapper's interface, ask ResultTypeStatements for a select statement keyed by that
 * interface and result type, and run it through the injected SqlSessionTemplate with the criteria
 * as parameter.
 */
package com.cyvedex.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.persistence.ResultTypeStatements;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

/**
 * A generic service that hands every call on to its mapper.
 */
public abstract class CrudService<T> {
    /**
     * Spring injects this, so subclasses must be container beans; only the result-type methods use
     * it.
     */
    @Autowired
    private SqlSessionTemplate sqlSession;

    public abstract CrudMapper<T> getMapper();

    public T selectById(String id) {
        return getMapper().selectById(id);
    }

    public T select(JpaCriteria criteria) {
        return getMapper().select(criteria);
    }

    public List<T> selectList(JpaCriteria criteria) {
        return getMapper().selectList(criteria);
    }

    public List<T> selectPage(Page page) {
        return getMapper().selectPage(page);
    }

    public int selectCount(JpaCriteria criteria) {
        return getMapper().selectCount(criteria);
    }

    /** The rows the criteria selects, each read as resultType (a class with matching properties, or a single value). */
    public <R> List<R> selectList(JpaCriteria criteria, Class<R> resultType) {
        Class<?> mapperType = null;
        // MyBatis mappers are interface proxies, so the interface extending CrudMapper names the
        // statement; when several match, the last one listed wins.
        for (Class<?> type : getMapper().getClass().getInterfaces()) {
            if (CrudMapper.class.isAssignableFrom(type)) {
                mapperType = type;
            }
        }
        if (mapperType == null) {
            throw new IllegalStateException(getClass().getName() + ": its mapper is not a CrudMapper proxy");
        }
        return sqlSession.selectList(ResultTypeStatements.selectAs(sqlSession.getConfiguration(), mapperType, resultType), criteria);
    }

    /** The one row the criteria selects read as resultType, or null. */
    public <R> R select(JpaCriteria criteria, Class<R> resultType) {
        List<R> list = selectList(criteria, resultType);
        // All matching rows are still read; when there are several, only the first is kept.
        return list.isEmpty() ? null : list.get(0);
    }

    public int insert(T entity) {
        return getMapper().insert(entity);
    }

    public int insertBatch(List<T> list) {
        return getMapper().insertBatch(list);
    }

    public int update(T entity) {
        return getMapper().update(entity);
    }

    public int updateSelective(T entity) {
        return getMapper().updateSelective(entity);
    }

    public int delete(JpaCriteria criteria) {
        return getMapper().delete(criteria);
    }

    public int deleteById(String id) {
        return getMapper().deleteById(id);
    }
}
