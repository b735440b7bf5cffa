/*
 * Service for personal tags. It pages tags with a name match, sorted by sequence and then creation
 * time, both descending. It also lists all of one user's undeleted tags in the current
 * application.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.persistence.PersonalTagMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonalTagService extends BaseService<PersonalTag> {

    @Autowired
    private PersonalTagMapper mapper;

    @Override
    public CrudMapper<PersonalTag> getMapper() {
        return this.mapper;
    }

    @Override
    public List<PersonalTag> selectPage(Page page) {
        // A higher sequence comes first, and equal sequences fall back to the newest creation
        // time.
        page.like("name")
                .orderBy("sequence desc, createTime desc");
        return super.selectPage(page);
    }

    public List<PersonalTag> selectListAll(String userId) {
        // Not paged, so it returns every matching tag, scoped to the current application through
        // getAppId().
        return mapper.selectList(JpaCriteria.builder()
                .eq("isDeleted",false)
                .eq("userId",userId)
                .eq("appId",getAppId())
        );
    }

}
