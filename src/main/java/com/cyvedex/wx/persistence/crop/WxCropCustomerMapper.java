package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.model.crop.CustomerGroupListResponse;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropCustomerMapper extends CrudMapper<WxCropCustomer> {

    /** The group chats the customer (key of WxCropCustomer) is in, newest joined first. */
    List<CustomerGroupListResponse> selectGroupPage(@Param("customerId") String customerId, @Param("page") Page page);
}
