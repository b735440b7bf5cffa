/*
 * A mapper for CropBusinessCardPhrase that declares no methods beyond the inherited CrudMapper
 * ones.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardPhrase;

@MyBatisJpaMapper
public interface CropBusinessCardPhraseMapper extends CrudMapper<CropBusinessCardPhrase> {

}
