/*
 * MyBatis mapper for DynamicQrcode with inherited CRUD and two paged reads, each driven by a Page
 * argument.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.DynamicQrcode;
import com.cyvedex.wxscrm.model.response.DynamicQrcodeCustomerListResponse;

import java.util.List;

/**
 * 活码表
 *
 */
@MyBatisJpaMapper
public interface DynamicQrcodeMapper extends CrudMapper<DynamicQrcode> {

    /**
     * Returns whole DynamicQrcode entities. selectCustomerPage takes the same Page type but
     * returns DynamicQrcodeCustomerListResponse rows instead.
     */
    List<DynamicQrcode> page(Page page);

    /**
     * 根据条件查询列表
     * @param page 查询条件
     * @return 列表
     */
    List<DynamicQrcodeCustomerListResponse> selectCustomerPage(Page page);
}
