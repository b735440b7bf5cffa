/*
 * Serves paged customer lists for one business card, while ordinary CRUD runs against the card
 * mapper. Each page method writes the card id into the Page under "id" and passes that Page to its
 * own customer-mapper query.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.model.response.CropBusinessCardCustomerResponse;
import com.cyvedex.wxscrm.persistence.CropBusinessCardCustomerMapper;
import com.cyvedex.wxscrm.persistence.CropBusinessCardMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardCustomerService extends CrudService<CropBusinessCard> {
    @Autowired
    private CropBusinessCardMapper mapper;
    @Autowired
    private CropBusinessCardCustomerMapper customerMapper;

    /**
     * CRUD operations here go through the card mapper. The four page queries below use the
     * customer mapper instead.
     */
    @Override
    public CrudMapper<CropBusinessCard> getMapper() {
        return mapper;
    }

    /**
     * The Page is changed in place; a later call with the same Page overwrites "id" with its own
     * value.
     */
    public List<CropBusinessCardCustomerResponse> selectViewPage(String id, Page page) {
        page.put("id", id);
        return customerMapper.selectViewPage(page);
    }

    /**
     * Same flow as selectViewPage, with a different mapper query.
     */
    public List<CropBusinessCardCustomerResponse> selectHidePage(String id, Page page) {
        page.put("id", id);
        return customerMapper.selectHidePage(page);
    }

    public List<CropBusinessCardCustomerResponse> selectTopPage(String id, Page page) {
        page.put("id", id);
        return customerMapper.selectTopPage(page);
    }

    public List<CropBusinessCardCustomerResponse> selectSavePage(String id, Page page) {
        page.put("id", id);
        return customerMapper.selectSavePage(page);
    }
}
