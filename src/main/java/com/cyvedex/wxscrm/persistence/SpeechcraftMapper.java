/*
 * Maps Speechcraft rows and adds a Page-driven query whose statement must map its columns onto
 * SpeechcraftResponse rather than the entity.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.model.response.SpeechcraftResponse;

import java.util.List;

@MyBatisJpaMapper
public interface SpeechcraftMapper extends CrudMapper<Speechcraft> {

    List<SpeechcraftResponse> page(Page page);

}
