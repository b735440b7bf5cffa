/*
 * Maps SpeechcraftGroup rows and adds a lookup of the groups tied to one speechcraft id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;

import java.util.List;

@MyBatisJpaMapper
public interface SpeechcraftGroupMapper extends CrudMapper<SpeechcraftGroup> {
    List<SpeechcraftGroup> selectListBySpeechcraftId(String id);
}
