/*
 * Service for the group chats linked to task invitation codes, each row tied to one
 * groupInvitationId. Deletion and the ordered lookup build JpaCriteria on the generic mapper,
 * while the chat lookup for a list of codes uses a custom mapper query.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.persistence.GroupInvitationGroupChatMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupInvitationGroupChatService extends CrudService<GroupInvitationGroupChat> {
    @Autowired
    private GroupInvitationGroupChatMapper mapper;

    @Override
    public CrudMapper<GroupInvitationGroupChat> getMapper() {
        return mapper;
    }

    /**
     * 根据任务活码ID删除
     *
     * @param groupInvitationId 任务活码ID
     *
     * @return 删除数
     */
    public int deleteByGroupInvitationId(String groupInvitationId) {
        // Returns the number of chat links removed for the code.
        return mapper.delete(JpaCriteria.builder().eq("groupInvitationId", groupInvitationId));
    }

    /**
     * 根据任务活码ID集合查询
     *
     * 群活码组关联的群，按序号升序
     *
     * @param groupInvitationIdList 任务活码ID集合
     *
     * @return 关联的群列表
     */
    public List<GroupInvitationGroupChat> selectListByGroupInvitationIdList(List<String> groupInvitationIdList) {
        // Matches rows whose groupInvitationId is in the list and sorts them all by seqNum
        // ascending, so for codes A and B the chats of both come back merged in one seqNum order;
        // a null list throws NullPointerException at toArray.
        return mapper.selectList(JpaCriteria.builder()
                .in("groupInvitationId", groupInvitationIdList.toArray())
                .orderBy("seqNum asc"));
    }


    /**
     * 根据任务活码ID集合查询群
     *
     * @param groupInvitationIdList 任务活码ID集合
     *
     * @return 群列表
     */
    public List<GroupInvitationGroupChat> selectListGroupChatByGroupInvitationIdList(List<String> groupInvitationIdList) {
        return mapper.selectListGroupChatByGroupInvitationIdList(groupInvitationIdList);
    }
}
