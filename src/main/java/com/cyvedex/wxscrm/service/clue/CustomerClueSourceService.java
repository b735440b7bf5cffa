/*
 * Generic CRUD for customer clue sources, plus two lookups: finding the source a user holds for
 * one material, and walking a source back to its first-level root through the first id in its
 * comma-separated idPath.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSource;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueSourceService extends CrudService<CustomerClueSource> {
    @Autowired
    private CustomerClueSourceMapper mapper;

    @Override
    public CrudMapper<CustomerClueSource> getMapper() {
        return mapper;
    }

    /**
     * The userId argument is matched against the userIdentityId column, together with the material
     * id.
     */
    public CustomerClueSource selectByUser(String userId, String materialId) {
        JpaCriteria criteria= JpaCriteria.builder()
                .eq("userIdentityId", userId)
                .eq("materialId", materialId);

        return mapper.select(criteria);
    }

    /**
     * A level-1 source is its own root. Deeper sources take the first entry of idPath, so "a,b,c"
     * resolves to id "a". A non-root source with a null idPath throws NullPointerException at
     * split.
     */
    public CustomerClueSource getOriginalSource(CustomerClueSource source) {
        if(IntegerUtil.equals(source.getLevel(), 1)) {
            return source;
        }

        String originalSourceId = source.getIdPath().split(",")[0];
        CustomerClueSource originalSource = mapper.selectById(originalSourceId);
        return originalSource;
    }
}
