package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.SellQrcode;

/**
 * 销售活码
 *
 */
@MyBatisJpaMapper
public interface SellQrcodeMapper extends CrudMapper<SellQrcode> {

}
