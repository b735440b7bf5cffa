package com.cyvedex.base.service;

import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.persistence.SingleContentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ServletContextHolder;
import java.util.Date;

@Service
public class SingleContentService extends CrudService<SingleContent> {

    @Autowired
    private SingleContentMapper mapper;

    @Override
    public CrudMapper<SingleContent> getMapper() {
        return mapper;
    }

    /** Stores a new article of the current app under a new id (set on the article). */
    public int inserts(SingleContent singleContent) {
        Date now = new Date();
        singleContent.setId(GuidGenerator.generate());
        singleContent.setAppId(ServletContextHolder.getAppId());
        singleContent.setCreateTime(now);
        singleContent.setUpdateTime(now);
        singleContent.setIsDeleted(false);
        return insert(singleContent);
    }

    /** Saves the given fields of the article with its id. */
    public int updates(SingleContent singleContent) {
        singleContent.setUpdateTime(new Date());
        return updateSelective(singleContent);
    }
}
