package com.cyvedex.wx.mobile.interfaces;

/** Something that names a customer by the key of its WxCropCustomer row. */
public interface HasCustomerId {

    String getCustomerId();
}
