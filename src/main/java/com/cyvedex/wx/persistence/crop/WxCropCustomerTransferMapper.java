/*
 * MyBatis mapper for WxCropCustomerTransfer; it adds no methods and relies entirely on what
 * CrudMapper declares.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxCropCustomerTransferMapper extends CrudMapper<WxCropCustomerTransfer> {
}
