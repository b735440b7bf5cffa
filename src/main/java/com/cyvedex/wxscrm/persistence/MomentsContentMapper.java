/*
 * Maps MomentsContent rows and adds two list queries that both take a Page object as their only
 * parameter, one selecting by user.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MomentsContent;

import java.util.List;

@MyBatisJpaMapper
public interface MomentsContentMapper extends CrudMapper<MomentsContent> {
    List<MomentsContent> selectMomentsByUser(Page page);

    List<MomentsContent> page( Page page);
}
