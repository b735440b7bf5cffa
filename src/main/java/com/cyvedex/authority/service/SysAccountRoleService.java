/*
 * Stores account-role links through SysAccountRoleMapper, the mapper the inherited CrudService
 * methods work on; its batch insert fills in ids, creation time and the not-deleted flag before
 * handing the list on.
 */
package com.cyvedex.authority.service;

import com.cyvedex.authority.domain.SysAccountRole;
import com.cyvedex.authority.persistence.SysAccountRoleMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.List;

@Service
public class SysAccountRoleService extends CrudService<SysAccountRole> {

    @Autowired
    private SysAccountRoleMapper mapper;

    @Override
    public CrudMapper<SysAccountRole> getMapper() {
        return mapper;
    }

    @Override
    public int insertBatch(List<SysAccountRole> list) {
        // An empty list returns 0 at once, so no batch insert runs.
        if (list.isEmpty()) {
            return 0;
        }
        Date now = new Date();
        for (SysAccountRole accountRole : list) {
            // Ids already set are kept; only null ones get a generated id.
            if (accountRole.getId() == null) {
                accountRole.setId(GuidGenerator.generate());
            }
            accountRole.setCreateTime(now);
            accountRole.setIsDeleted(false);
        }
        return super.insertBatch(list);
    }
}
