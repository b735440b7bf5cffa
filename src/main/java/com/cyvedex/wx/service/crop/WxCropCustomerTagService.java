package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTagMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Customer tags: the corp tags loaded from the host (id = WeChat Work tag id) and personal tags made here. */
@Service
public class WxCropCustomerTagService extends BaseService<WxCropCustomerTag> {

    @Autowired
    private WxCropCustomerTagMapper mapper;

    @Override
    public CrudMapper<WxCropCustomerTag> getMapper() {
        return mapper;
    }
}
