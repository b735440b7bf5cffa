/*
 * Wraps ContentMapper for Content records and fills in defaults on insert before the inherited
 * CrudService insert writes the row.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Content;
import com.cyvedex.base.persistence.ContentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.cyvedex.web.util.GuidGenerator;
import java.util.Date;

@Service
public class ContentService extends CrudService<Content> {

    @Autowired
    private ContentMapper mapper;

    @Override
    public CrudMapper<Content> getMapper() {
        return mapper;
    }

    /** Inserts the content, giving it an id and the creation time where missing. */
    @Override
    public int insert(Content content) {
        if (content.getId() == null) {
            content.setId(GuidGenerator.generate());
        }
        if (content.getCreateTime() == null) {
            content.setCreateTime(new Date());
        }
        // A caller's id and createTime are kept, but the deleted flag is always reset, so a
        // content passed in marked deleted is still stored as live.
        content.setIsDeleted(false);
        return super.insert(content);
    }
}
