/*
 * Service for the members attached to a moments content item. It turns corporate user records into
 * MomentsUser rows that carry a new id, the content id and copied profile fields, and saves them
 * in one batch. It also reads the rows for a list of content ids through a custom mapper query.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wxscrm.domain.MomentsUser;
import com.cyvedex.wxscrm.persistence.MomentsUserMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsUserService extends BaseService<MomentsUser> {

    @Autowired
    private MomentsUserMapper momentsUserMapper;

    @Override
    public CrudMapper<MomentsUser> getMapper() {
        return momentsUserMapper;
    }

    public List<MomentsUser> selectListByContentIdList(List<String> list) {
        return momentsUserMapper.selectListByContentIdList(list);
    }

    public void insertMomentUser(List<WxCropUser> userList, String momentsContentId) {
        // A null or empty user list inserts nothing.
        if (userList != null && userList.size() > 0) {
            // Sized to the input, because each user produces exactly one row.
            List<MomentsUser> momentsUserList = new ArrayList<MomentsUser>(userList.size());
            for (WxCropUser user : userList) {
                momentsUserList.add(fromUser(user, momentsContentId));
            }
            super.insertBatch(momentsUserList);
        }
    }

    /**
     * Builds one row from one user. The avatar comes from the user's thumbnail avatar, cropUserId
     * holds the user's record id, and userId holds the user's own userId field.
     */
    public MomentsUser fromUser(WxCropUser user, String momentsContentId) {
        MomentsUser momentsUser = new MomentsUser();
        momentsUser.setId(SequenceUtil.createUuid());
        momentsUser.setMomentsContentId(momentsContentId);
        momentsUser.setAlias(user.getAlias());
        momentsUser.setAvatar(user.getThumbAvatar());
        momentsUser.setCropUserId(user.getId());
        momentsUser.setEngName(user.getEngName());
        momentsUser.setGender(user.getGender());
        momentsUser.setMobile(user.getMobile());
        momentsUser.setName(user.getName());
        momentsUser.setPosition(user.getPosition());
        momentsUser.setUserId(user.getUserId());
        return momentsUser;
    }

}
