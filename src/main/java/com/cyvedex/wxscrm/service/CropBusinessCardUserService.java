/*
 * Manages the per-app list of corp users configured as business card members: reading it joined
 * into response rows, resolving it to full user records, testing whether a user belongs to it, and
 * replacing the whole list from a given user list.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropBusinessCardUser;
import com.cyvedex.wxscrm.model.response.CropBusinessCardUserResponse;
import com.cyvedex.wxscrm.persistence.CropBusinessCardUserMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardUserService extends CrudService<CropBusinessCardUser> {

    @Autowired
    private CropBusinessCardUserMapper mapper;
    @Autowired
    private WxCropUserService userService;

    @Override
    public CrudMapper<CropBusinessCardUser> getMapper() {
        return mapper;
    }

    public List<CropBusinessCardUserResponse> selectListByAppId(String appId) {
        return mapper.selectListByAppId(appId);
    }

    /**
     * An empty configuration is rejected through Checker with an error before any user lookup
     * runs.
     */
    public List<WxCropUser> selectUserListByAppId(String appId) {
        List<CropBusinessCardUserResponse> list = selectListByAppId(appId);
        Checker.checkCondition(Checker.listIsEmpty(list), "名片成员未配置");
        return userService.selectListByHasUserIdList(list);
    }

    /**
     * True when at least one row matches both the app and the user.
     */
    public boolean userInList(String appId, String userId) {
        return this.mapper.selectCount(JpaCriteria.builder()
                .eq("appId",appId)
                .eq("userId",userId)) > 0;
    }

    /**
     * The list must not be empty, because get(0) supplies the app id whose rows are deleted; an
     * empty list fails there after nothing is built. Every existing row for that app is removed
     * and replaced, and sort numbers count down from the list size, so with three users the first
     * gets 3, then 2, then 1.
     */
    public void refreshByUserList(List<WxCropUser> userDbList) {
        List<CropBusinessCardUser> list = new ArrayList<>(userDbList.size());
        Date now = new Date();
        int sortNumber = userDbList.size();
        for (WxCropUser user : userDbList) {
            CropBusinessCardUser e = new CropBusinessCardUser();
            e.setAppId(user.getAppId());
            e.setAvatar(user.getAvatar());
            e.setCreateTime(now);
            e.setId(SequenceUtil.createUuid());
            e.setName(user.getName());
            e.setSortNumber(sortNumber--);
            e.setUserId(user.getId());
            list.add(e);
        }
        mapper.delete(JpaCriteria.builder().eq("appId", userDbList.get(0).getAppId()));
        mapper.insertBatch(list);
    }

}
