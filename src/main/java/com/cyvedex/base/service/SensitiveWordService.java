/*
 * Loads the sensitive words of one app and purpose through SensitiveWordMapper and returns only
 * the word strings.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.SensitiveWord;
import com.cyvedex.base.persistence.SensitiveWordMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.simple.mybatis.JpaCriteria;
import java.util.List;
import java.util.stream.Collectors;

@Service
public class SensitiveWordService extends CrudService<SensitiveWord> {

    @Autowired
    private SensitiveWordMapper mapper;

    @Override
    public CrudMapper<SensitiveWord> getMapper() {
        return mapper;
    }

    /** The sensitive words of the app for that purpose (e.g. "crop-conversation"). */
    public List<String> listSenstiveWords(String appId, String type) {
        // Filters on appId, type and isDeleted false, then maps each row to its word in the
        // mapper's row order. The same word stored in two rows appears twice.
        return mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("type", type).eq("isDeleted", false))
                .stream().map(SensitiveWord::getWord).collect(Collectors.toList());
    }
}
