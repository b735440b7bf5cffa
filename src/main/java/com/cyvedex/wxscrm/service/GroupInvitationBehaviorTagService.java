/*
 * Service for the behavior tags attached to task invitation codes, each row tied to one
 * groupInvitationId. It lists tags for many codes at once through a custom mapper query and
 * deletes all tags of one code through a JpaCriteria equality filter on the generic mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.GroupInvitationBehaviorTag;
import com.cyvedex.wxscrm.persistence.GroupInvitationBehaviorTagMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupInvitationBehaviorTagService extends CrudService<GroupInvitationBehaviorTag> {
    @Autowired
    private GroupInvitationBehaviorTagMapper mapper;

    @Override
    public CrudMapper<GroupInvitationBehaviorTag> getMapper() {
        return mapper;
    }

    /**
     * 根据任务活码ID列表查询标签
     *
     * @param groupInvitationIdList 任务活码ID列表
     *
     * @return 标签列表
     */
    public List<GroupInvitationBehaviorTag> selectListTagByGroupInvitationIdList(List<String> groupInvitationIdList) {
        return mapper.selectListTagByGroupInvitationIdList(groupInvitationIdList);
    }

    /**
     * 根据任务活码ID删除
     *
     * @param groupInvitationId 任务活码ID
     *
     * @return 删除数
     */
    public int deleteByGroupInvitationId(String groupInvitationId) {
        // Returns the number of tag rows removed, 0 when the code had none.
        return mapper.delete(JpaCriteria.builder().eq("groupInvitationId", groupInvitationId));
    }
}
