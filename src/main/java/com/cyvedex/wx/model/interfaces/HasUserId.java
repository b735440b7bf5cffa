package com.cyvedex.wx.model.interfaces;

/** Something that names a member by the key of its WxCropUser row. */
public interface HasUserId {

    String getUserId();
}
