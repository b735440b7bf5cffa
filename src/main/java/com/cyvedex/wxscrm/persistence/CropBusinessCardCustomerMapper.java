package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.model.response.CropBusinessCardCustomerResponse;

import java.util.List;

/**
 * Inherited CRUD works on CropBusinessCard, while the four page queries return customer response
 * rows instead.
 */
@MyBatisJpaMapper
public interface CropBusinessCardCustomerMapper extends CrudMapper<CropBusinessCard> {
    List<CropBusinessCardCustomerResponse> selectViewPage(Page page);
    List<CropBusinessCardCustomerResponse> selectHidePage(Page page);
    List<CropBusinessCardCustomerResponse> selectTopPage(Page page);
    List<CropBusinessCardCustomerResponse> selectSavePage(Page page);
}
