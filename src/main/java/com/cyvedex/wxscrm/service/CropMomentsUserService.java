/*
 * Keeps, per app, a list of enterprise users with a sort order and answers membership checks
 * against it. refreshByUserList replaces the whole stored list for an app with rows built from the
 * given users, ranked by their order in the input. selectUserListByAppId reads the stored rows
 * back and resolves them into user records through WxCropUserService. userIdInAdminList checks a
 * separate admin membership through a mapper query keyed by role, app and user.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropMomentsUser;
import com.cyvedex.wxscrm.model.response.CropMomentsUserResponse;
import com.cyvedex.wxscrm.persistence.CropMomentsUserMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropMomentsUserService extends CrudService<CropMomentsUser> {

	@Autowired
	private CropMomentsUserMapper mapper;
	@Autowired
	private WxCropUserService userService;
	
	@Override
	public CrudMapper<CropMomentsUser> getMapper() {
		return mapper;
	}

	public List<CropMomentsUserResponse> selectListByAppId(String appId){
		return mapper.selectListByAppId(appId);
	}
	/**
	 * True when at least one stored row of this app has the given userId.
	 */
	public boolean userIdInList(String userId, String appId) {
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("appId", appId)
				.eq("userId", userId);
		return mapper.selectCount(criteria) > 0;
	}
	
	/**
	 * 查询朋友圈管理员
	 * @param roleId  朋友圈管理员角色id
	 */
	public boolean userIdInAdminList(String roleId, String wxUserId, String appId) {
		// The mapper takes appId before wxUserId, unlike this method's own parameter order.
		return mapper.userIdInAdminList(roleId, appId, wxUserId) > 0;
	}


	/**
	 * Returns null, not an empty list, when the app has no stored rows.
	 */
	public List<WxCropUser> selectUserListByAppId(String appId){
		List<CropMomentsUserResponse> list = selectListByAppId(appId);
		if(Checker.listIsEmpty(list)) {
			return null;
		}
		return userService.selectListByHasUserIdList(list);
	}


	public void refreshByUserList(List<WxCropUser> userDbList, String appId) {
		List<CropMomentsUser> list = new ArrayList<>(userDbList.size());
		// An empty user list clears every row of the app and inserts nothing.
		if(Checker.listIsEmpty(userDbList)){
			mapper.delete(JpaCriteria.builder().eq("appId", appId));
			return;
		}

		Date now = new Date();
		// Sort numbers count down from the list size, so the first user gets the highest: three
		// users get 3, 2 and 1 in input order.
		int sortNumber = userDbList.size();
		for (WxCropUser user : userDbList) {
			CropMomentsUser e = new CropMomentsUser();
			// Each row's appId comes from the user, while the delete below uses the appId
			// argument.
			e.setAppId(user.getAppId());
			e.setAvatar(user.getAvatar());
			e.setCreateTime(now);
			e.setId(SequenceUtil.createUuid());
			e.setName(user.getName());
			e.setSortNumber(sortNumber--);
			e.setUserId(user.getId());
			list.add(e);
		}

		// All existing rows of the app are deleted just before the batch insert, so the stored
		// list ends up as exactly the given users.
		mapper.delete(JpaCriteria.builder().eq("appId", appId));
		mapper.insertBatch(list);
	}
}
