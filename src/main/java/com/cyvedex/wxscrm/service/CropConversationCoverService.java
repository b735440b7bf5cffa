/*
 * Reads and updates conversation cover records: it maps a corp's covers by conversation and
 * viewing user, runs a paged query for one user with optional type and name filters, and renames
 * the covers of a group conversation.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropConversationCover;
import com.cyvedex.wxscrm.model.response.ConversationCoverResponse;
import com.cyvedex.wxscrm.persistence.CropConversationCoverMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationCoverService extends CrudService<CropConversationCover> {

    @Autowired
    private CropConversationCoverMapper mapper;

    @Override
    public CrudMapper<CropConversationCover> getMapper() {
        return mapper;
    }

    public Map<String, CropConversationCover> selectMapByCropIdGroupByConversationId(String cropId) {
        List<CropConversationCover> list = mapper.selectList(JpaCriteria.builder().eq("cropId", cropId));
        Map<String, CropConversationCover> map = new HashMap<String, CropConversationCover>();
        if(Checker.listNotEmpty(list)) {
            for (CropConversationCover cover : list) {
                // The key is the conversation id and viewing user id joined with no separator, so
                // callers must build it the same way; a duplicate key keeps the last cover read.
                map.put(cover.getConversationId() + cover.getViewUserId(), cover);
            }
        }
        return map;
    }

    public List<ConversationCoverResponse> selectPageForUser(String wxUserId, String name, String conversationType, Page page) {
        page.put("wxUserId", wxUserId);
        page.put("conversationType", conversationType);
        if(StringUtil.isNotBlank(name)) {
            // Wrapped in % wildcards so the query can match the name anywhere in the text; a blank
            // name leaves the parameter unset.
            page.put("name", "%" + name + "%");
        }
        return mapper.selectPageForUser(page);
    }

    /**
     * Updates every cover row with this conversation id, whatever its viewing user.
     */
    public void updateGroupName(String conversationId, String groupName) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("conversationId", conversationId);
        criteria.set("name", groupName);
        mapper.updateSelective(criteria);
    }

}
