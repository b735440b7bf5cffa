/*
 * Turns a WechatFans profile from WeChat into a WxFans row and inserts it through the injected
 * WxFansMapper. The row is keyed by the openid and tied to the tenant appId and the official
 * account wxAppId. getMapper hands the same mapper to BaseService for its shared CRUD.
 */
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wechat.model.fans.WechatFans;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.persistence.WxFansMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;

/** The WeChat users (fans, id = openid) who signed in through a tenant's official account. */
@Service
public class WxFansService extends BaseService<WxFans> {

    @Autowired
    private WxFansMapper mapper;

    @Override
    public CrudMapper<WxFans> getMapper() {
        return mapper;
    }

    /** Saves the fan as WeChat describes it, under its openid. */
    public void insertByWechatFans(WechatFans wechatFans, String appId, String wxAppId) {
        // A single timestamp is used so the new row's createTime and updateTime are equal.
        Date now = new Date();
        WxFans fans = new WxFans();
        fans.setId(wechatFans.getOpenId());
        fans.setAppId(appId);
        fans.setWxAppId(wxAppId);
        fans.setUnionId(wechatFans.getUnionId());
        fans.setNickname(wechatFans.getNickname());
        // The appellation starts out as a copy of the nickname; nothing here keeps the two in step
        // later.
        fans.setAppellation(wechatFans.getNickname());
        fans.setHeadImage(wechatFans.getHeadImgUrl());
        fans.setSex(wechatFans.getSex());
        fans.setCountry(wechatFans.getCountry());
        fans.setProvince(wechatFans.getProvince());
        fans.setCity(wechatFans.getCity());
        fans.setCreateTime(now);
        fans.setUpdateTime(now);
        fans.setIsDeleted(false);
        // A plain insert: this method does not check for an existing row with the same openid.
        mapper.insert(fans);
    }
}
