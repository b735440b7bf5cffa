/*
 * Keeps each circle member's WeChat Work external attribute, and the matching local rows of type
 * 1, in step with the app's attribute template. Both public methods are @Async and follow the same
 * path: load local attribute rows and the circle members, sort members into lists, log the plan,
 * then push each member to WeChat through cropWxService before writing the local row. The first
 * method reacts to a template edit by creating or rewriting attributes. The second reacts to
 * membership changes by adding or blanking them. Each member is handled inside its own try, so one
 * failure is logged and the loop goes on.
 */
package com.cyvedex.wxscrm.task;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.model.cron.external.Web;
import com.cyvedex.wechat.model.cron.external.WxExternalAttr;
import com.cyvedex.wechat.model.cron.external.WxExternalProfile;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.model.WxCropUserResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrTemplateService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.service.CropMomentsUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 企业动态圈成员对外属性异步任务
 */
@Component
public class CropMomentsTask {
	private static final Logger log = LoggerFactory.getLogger(CropMomentsTask.class);

	@Autowired
	private WxCropUserExternalAttrService attrService;

	@Autowired
	private WxCropUserExternalAttrTemplateService attrTemplateService;

	@Autowired
	private CropMomentsUserService momentsUserService;

	@Autowired
	private CropAppService cropAppService;

	@Autowired
	private CropWxService cropWxService;

	@Autowired
	private WxCropUserService userService;

	/**
	 * 动态圈属性值发生变更
	 *
	 * @param template 原动态圈属性
	 * @param param 待更新的动态圈属性
	 */
	@Async
	public void updateMomentsExternalAttrWhenAttrChanged(WxCropUserExternalAttrTemplate template, WxCropUserExternalAttrTemplate param) {
		// Old values come from template and new ones from param, but appId and webUrl are always
		// read from template.
		String originalName = template.getName();
		String originalWebTitle = template.getWebTitle();
		String name = param.getName();
		String webTitle = param.getWebTitle();
		String appId = template.getAppId();
		log.error("\r\n原始属性名：{}\r\n修改后属性名：{}\r\n原属性值：{}\r\n修改后属性值：{}", originalName,name, originalWebTitle, webTitle);

		// 1. 查询所有的原对外属性的人员id
		JpaCriteria criteria = JpaCriteria.builder();
		// Matches only rows of type 1 under the old name in this app, so rows stored under any
		// other name are not seen.
		criteria.eq("appId", appId);
		criteria.eq("type", Integer.valueOf(1));
		criteria.eq("name", originalName);
		List<WxCropUserExternalAttr> attrList = attrService.selectList(criteria);
		// Keyed by the row's userId, which holds the member's local id, so its keys can be
		// compared with userMap's keys.
		Map<String, WxCropUserExternalAttr> attrMap = Collects.of(attrList).toMap(WxCropUserExternalAttr::getUserId);

		// 2. 查询对应app的动态圈成员
		List<WxCropUser> userList = momentsUserService.selectUserListByAppId(appId);
		Map<String, WxCropUser> userMap = Collects.of(userList).toMap(GenericDomain::getId);

		// 3. 比较人员，需要对相关信息做更改
		List<String> needCreateAttrWxUserIdList = new ArrayList<>();
		List<String> needModifyAttrWxUserIdList = new ArrayList<>();
		// Members with a row under the old name go to the modify list and all others to the create
		// list. Rows whose member is no longer in the circle are left alone by this method.
		for (Map.Entry<String, WxCropUser> entry : userMap.entrySet()) {
			String userId = entry.getKey();
			String wxUserId = entry.getValue().getUserId();
			// 筛选需要添加属性的人员
			if (attrMap.containsKey(userId))  {
				needModifyAttrWxUserIdList.add(wxUserId);
			} else {
				needCreateAttrWxUserIdList.add(wxUserId);
			}
		}


		// 4. 打印日志供观察
		log.error(
			"\r\n对外企业动态圈属性值变更：" +
			"\r\n属性名【{}】变更为【{}】，属性值【{}】变更为【{}】" +
			"\r\n需要添加对外属性的成员：{}" +
			"\r\n需要更新对外属性的成员：{}\r\n"
			,originalName
			,name
			,originalWebTitle
			,webTitle
			,needCreateAttrWxUserIdList
			,needModifyAttrWxUserIdList
		);

		// The app found with agent id "-1" is used for every WeChat update in this method.
		CropApp cropApp = cropAppService.selectByAppIdAndAgentId(appId, "-1");
		// Each member's URL is this template URL with the local id appended, e.g. a URL ending in
		// "id=" and id 17 gives one ending in "id=17".
		String webUrl = template.getWebUrl();

		// 5. 新建对外属性
		if (Checker.listNotEmpty(needCreateAttrWxUserIdList)) {
			StringBuffer createLogBuffer = new StringBuffer("\r\n");
			// Maps WeChat user ids back to members so the local id can be recovered; a missing
			// entry throws inside the try and counts as a failure for that member only.
			Map<String, WxCropUser> wxUserIdMap = Collects.of(userList).toMap(WxCropUser::getUserId);
			for (String wxUserId : needCreateAttrWxUserIdList) {
				try {
					String userId = wxUserIdMap.get(wxUserId).getId();
					// Passing originalName blanks the old attribute first. If name is blank, only
					// that blanking is sent and no local row is inserted.
					cropWxService.updateUserInfo(cropApp, ofQyAttrParam(originalName, name, webTitle, webUrl + userId, wxUserId));
					if (StringUtil.isNotBlank(name)) {
						attrService.insert(ofLocalAttr(appId, name, webTitle, webUrl + userId, userId));
					}
					createLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性创建成功\r\n");
					log.error("成员【{}】的对外企业动态圈属性创建成功", wxUserId);
				} catch (Exception e) {
					createLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性创建失败\r\n");
					log.error("成员【{}】的对外企业动态圈属性创建失败：{}", wxUserId, e);
				}
			}
			log.error(createLogBuffer.toString());
		}

		// 6. 修改对外属性
		if (Checker.listNotEmpty(needModifyAttrWxUserIdList)) {
			// 只有实际发生变化了才进行修改
			boolean changed = !StringUtil.equals(originalName, name) || !StringUtil.equals(originalWebTitle, webTitle);
			if (changed) {
				StringBuffer modifyLogBuffer = new StringBuffer("\r\n");
				Map<String, WxCropUser> wxUserIdMap = Collects.of(userList).toMap(WxCropUser::getUserId);
				for (String wxUserId : needModifyAttrWxUserIdList) {
					try {
						String userId = wxUserIdMap.get(wxUserId).getId();
						cropWxService.updateUserInfo(cropApp,ofQyAttrParam(originalName, name, webTitle, webUrl + userId, wxUserId));
						// Never null here, because a member enters the modify list only when
						// attrMap holds its local id.
						WxCropUserExternalAttr attr = attrMap.get(userId);
						if (StringUtil.isNotBlank(name)) {
							WxCropUserExternalAttr attrParam = ofLocalAttr(appId, name, webTitle, webUrl + userId, userId);
							// With createTime null the selective update keeps the stored creation
							// time, and the existing row's id selects which row is rewritten.
							attrParam.setCreateTime(null);
							attrParam.setId(attr.getId());
							attrService.updateSelective(attrParam);
						} else {
							// 属性名不存在时删除原属性
							attrService.delete(JpaCriteria.builder()
								.eq("userId", userId)
								.eq("name", originalName)
								.eq("type", Integer.valueOf(1))
							);
						}
						modifyLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性更新成功\r\n");
					} catch (Exception e) {
						modifyLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性更新失败\r\n");
						log.error("成员【{}】的对外企业动态圈属性更新失败：{}", wxUserId, e);
					}
				}
				log.error(modifyLogBuffer.toString());
			} else {
				log.error("对外属性未发生变化，所以不更新");
			}
		}
	}

	/**
	 * 企业或服务商的动态圈人员发生变更
	 *
	 * @param appId 动态圈对应的企业或服务商id
	 */
	@Async
	public void updateMomentsExternalAttrWhenUserChanged(String appId){
		// 1. 查询动态圈属性
		WxCropUserExternalAttrTemplate template = attrTemplateService.selectMomentsAttrTemplate(appId);
		// Without a template there is nothing to add or remove, so the method stops before any
		// query.
		if (template == null) {
			log.error("对外企业动态圈属性模板未配置，无需更新成员对外属性");
			return;
		}

		// 2. 查询所有的原动态圈属性的人员id
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.eq("type", Integer.valueOf(1));
		// The current template name is used, so this pass only sees rows already written under
		// that name.
		criteria.eq("name", template.getName());
		List<WxCropUserExternalAttr> attrList = attrService.selectList(criteria);
		Map<String, WxCropUserExternalAttr> attrMap = Collects.of(attrList).toMap(WxCropUserExternalAttr::getUserId);

		// 3. 查询对应app的动态圈成员
		List<WxCropUser> userList = momentsUserService.selectUserListByAppId(appId);
		Map<String, WxCropUser> userMap = Collects.of(userList).toMap(GenericDomain::getId);

		// 4. 比较人员，需要对相关信息做更改
		List<String> needCreateAttrWxUserIdList = new ArrayList<>();
		List<String> needRemoveAttrUserIdList = new ArrayList<>();
		for (Map.Entry<String, WxCropUser> entry : userMap.entrySet()) {
			String userId = entry.getKey();
			String wxUserId = entry.getValue().getUserId();
			// 筛选需要添加属性的人员
			if (!attrMap.containsKey(userId))  {
				needCreateAttrWxUserIdList.add(wxUserId);
			}
		}
		// 筛选已不在动态圈成员中，但仍然拥有对外属性的人员
		for (Map.Entry<String, WxCropUserExternalAttr> entry : attrMap.entrySet()) {
			String userId = entry.getKey();
			if (!userMap.containsKey(userId)) {
				needRemoveAttrUserIdList.add(userId);
			}
		}
		// 5. 打印日志供观察
		log.error("\r\n企业动态圈成员变更：" +
				"\r\n需要添加对外属性的成员：{}" +
				"\r\n需要删除对外属性的员工：{}"
			,needCreateAttrWxUserIdList
			,needRemoveAttrUserIdList
		);

		CropApp cropApp = cropAppService.selectByAppIdAndAgentId(appId, "-1");
		String name = template.getName();
		String webTitle = template.getWebTitle();
		String webUrl = template.getWebUrl();

		// 6. 新建对外属性
		if (Checker.listNotEmpty(needCreateAttrWxUserIdList)) {
			StringBuffer createLogBuffer = new StringBuffer("\r\n");
			Map<String, WxCropUser> wxUserIdMap = Collects.of(userList).toMap(WxCropUser::getUserId);
			for (String wxUserId : needCreateAttrWxUserIdList) {
				try {
					String userId = wxUserIdMap.get(wxUserId).getId();
					// A null original name means the request holds only the entry that sets the
					// attribute.
					cropWxService.updateUserInfo(cropApp, ofQyAttrParam(null, name, webTitle, webUrl + userId, wxUserId));
					attrService.insert(ofLocalAttr(appId, name, webTitle, webUrl + userId, userId));
					createLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性创建成功\r\n");
					log.error("成员【{}】的对外企业动态圈属性创建成功", wxUserId);
				} catch (Exception e) {
					createLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性创建失败\r\n");
					log.error("成员【{}】的对外企业动态圈属性创建失败：{}", wxUserId, e);
				}
			}
			log.error(createLogBuffer.toString());
		}

		// 7. 删除已不在动态圈的员工的对外属性
		if (Checker.listNotEmpty(needRemoveAttrUserIdList)) {
			StringBuffer removeLogBuffer = new StringBuffer("\r\n");
			for (String userId : needRemoveAttrUserIdList) {
				// The removal list holds local ids, so the WeChat id is looked up per member. A
				// member that can no longer be found is recorded as a failure and skipped.
				WxCropUser user = userService.selectById(userId);
				if (user == null) {
					removeLogBuffer.append("成员【" + userId + "】的对外企业动态圈属性删除失败\r\n");
					continue;
				}
				String wxUserId = user.getUserId();
				try {
					// A single entry with an empty title and URL blanks the attribute on the
					// WeChat side before the local row is deleted.
					cropWxService.updateUserInfo(cropApp, ofEmptyQyAttrParam(name, wxUserId));
					attrService.delete(
						JpaCriteria.builder()
							.eq("userId", userId)
							.eq("name", name)
							.eq("type", template.getType())
					);
					removeLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性删除成功\r\n");
				} catch (Exception e) {
					removeLogBuffer.append("成员【" + wxUserId + "】的对外企业动态圈属性删除失败\r\n");
					log.error("成员【{}】的对外企业动态圈属性删除失败：{}", wxUserId, e);
				}
			}
			log.error(removeLogBuffer.toString());
		}
	}

	/**
	 * 构造企微添加、编辑对外属性参数
	 * @param originalName 原属性名
	 * @param name 属性名
	 * @param webTitle 属性值
	 * @param webUrl 工作台跳转链接
	 * @param wxUserId 成员id
	 */
	private WxCropUserResponse ofQyAttrParam(String originalName, String name, String webTitle, String webUrl, String wxUserId) {
		// Builds at most two entries, in this order: one blanking the old name, then one setting
		// the new name. For example, "A" to "B" sends A blanked and then B set; a blank name sends
		// only A blanked; an unchanged name sends the same name blanked and then set.
		List<WxExternalAttr> list = new ArrayList<>(2);

		if (StringUtil.isNotBlank(originalName)) {
			// 如果对外属性对应的属性名本来就存在，那么先清空这个属性，保证对应的属性下无论有多少属性值也只保留更新的这个
			Web originalWeb = Web.builder().title("").url("").build();
			WxExternalAttr originalAttr = WxExternalAttr.builder().type(1).name(originalName).web(originalWeb).build();
			list.add(originalAttr);
		}

		if (StringUtil.isNotBlank(name)) {
			// 属性名存在时创建属性
			Web web = Web.builder().title(webTitle).url(webUrl).build();
			WxExternalAttr attr = WxExternalAttr.builder().type(1).name(name).web(web).build();
			list.add(attr);
		}

		WxCropUserResponse response = new WxCropUserResponse();
		WxExternalProfile wxExternalProfile = new WxExternalProfile();
		wxExternalProfile.setExternalAttrs(list);
		response.setUserId(wxUserId);
		response.setWxExternalProfile(wxExternalProfile);
		return response;
	}

	/**
	 * 构造企微清空对外属性参数
	 * @param name 属性名
	 * @param wxUserId 成员id
	 */
	private WxCropUserResponse ofEmptyQyAttrParam(String name, String wxUserId) {
		WxCropUserResponse response = new WxCropUserResponse();
		WxExternalProfile wxExternalProfile = new WxExternalProfile();
		List<WxExternalAttr> list = new ArrayList<>(1);
		// An empty title and URL is the form used to clear an attribute.
		Web web = Web.builder().title("").url("").build();
		WxExternalAttr build = WxExternalAttr.builder().type(1).name(name).web(web).build();
		list.add(build);
		wxExternalProfile.setExternalAttrs(list);
		response.setUserId(wxUserId);
		response.setWxExternalProfile(wxExternalProfile);
		return response;
	}

	/**
	 * 构造企业的对外属性实体参数
	 * @param appId 企业id
	 * @param name 属性名
	 * @param webTitle 属性值
	 * @param webUrl 工作台跳转链接
	 * @param userId 成员id
	 */
	private WxCropUserExternalAttr ofLocalAttr(String appId, String name, String webTitle, String webUrl, String userId) {
		WxCropUserExternalAttr attr = new WxCropUserExternalAttr();
		// Base fields are filled from appId before the row's own fields. Type is fixed at 1,
		// matching the type every query in this class filters on.
		BaseDomainUtil.initBaseDomain(attr, appId);
		attr.setUserId(userId);
		attr.setWebTitle(webTitle);
		attr.setWebUrl(webUrl);
		attr.setType(1);
		attr.setName(name);
		return attr;
	}
}
