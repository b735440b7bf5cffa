/*
 * Stores welcome messages together with the users they apply to, and sends the matching message
 * for a user. Each save resolves a media id for the welcome and replaces its user links. For
 * lottery welcomes, a save also refreshes a temporary media reference built from the lottery
 * cover. send takes the user's latest welcome, converts it to a send request, attaches a
 * business-card or lottery mini program by type, fills in the customer and member nickname
 * placeholders, and passes the request to the cron helper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.persistence.RollingLotteryMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessage;
import com.cyvedex.wechat.model.cron.SendWelcomeMessageRequest;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.crop.WxCropTemporaryMediaService;
import com.cyvedex.wxscrm.domain.Welcome;
import com.cyvedex.wxscrm.domain.WelcomeUser;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.persistence.WelcomeMapper;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WelcomeService extends BaseService<Welcome> implements IMaterialService<Welcome>{

	private static final Logger log = LoggerFactory.getLogger(WelcomeService.class);

	@Autowired
	private WelcomeMapper mapper;
	@Autowired
	private WelcomeUserService welcomeUserService;
	@Autowired
	private SendMessageService sendMessageService;
	@Autowired
	private WechatCronHelper wechatCronHelper;
	@Autowired
	private CropBusinessCardService businessCardService;

	@Autowired
	private FileServerService fileServerService;

	@Autowired
	private WxCropTemporaryMediaService temporaryMediaService;
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private RollingLotteryMapper rollingLotteryMapper;

	/**
	 * Placeholder markers that send replaces in the outgoing text. They must match the markers
	 * stored in the welcome content exactly.
	 */
	private final static String CUSTOMER_WORD = "<客户昵称>";
	private final static String USER_WORD = "<成员昵称>";

	@Override
	public CrudMapper<Welcome> getMapper() {
		return mapper;
	}

	public Welcome selectLastByUserId(String userId) {
		return mapper.selectLastByUserId(userId);
	}

	public Welcome selectByUserId(String userId) {
		return mapper.select(JpaCriteria.builder().eq("userId", userId).eq("isDeleted", false));
	}

	public Integer deleteByDeptId(String deptId) {
		return mapper.deleteByDeptId(deptId);
	}

	public List<Welcome> selectListByDeptId(String deptId) {
		return mapper.selectListByDeptId(deptId);
	}

    /**
     * Resolves each welcome's media id before the batch insert. Unlike saveOrUpdate, it assigns no
     * ids, writes no user links and refreshes no lottery media.
     */
    public int saveList(List<Welcome> list) {
		if(list != null) {
			for(Welcome a : list) {
				a.setMediaId(this.getMediaId(a));
			}
		}
        return super.insertBatch(list);
    }

    @Transactional
    public int saveOrUpdate(Welcome welcome) {
		int result = 0;
		welcome.setMediaId(this.getMediaId(welcome));
		// A blank id marks a new record, which gets a generated id and an update time. An existing
		// record is updated and its old user links are deleted, so the list below replaces them
		// instead of adding to them.
		if(StringUtils.isBlank(welcome.getId())) {
			welcome.setId(GuidGenerator.generate());
			welcome.setUpdateTime(new Date());
			result = super.insert(welcome);
		}else {
			result = super.update(welcome);
			welcomeUserService.deleteByWelcomeId(welcome.getId());
		}
		List<WelcomeUser> welcomeUserList = welcome.getWelcomeUserList();
		// When an existing welcome is saved with a null or empty user list, it ends up with no
		// user links, because they were already deleted above.
		if(welcomeUserList != null && welcomeUserList.size() > 0) {
			for(WelcomeUser user : welcomeUserList) {
				user.setId(GuidGenerator.generate());
				user.setAppId(welcome.getAppId());
				user.setCreateTime(new Date());
				user.setWelcomeId(welcome.getId());
			}
			welcomeUserService.insertBatch(welcomeUserList);
		}
		// 更新欢迎语关联的临时素材 引用情况
		this.updateWelcomeLotteryMedia(welcome);
		// result holds only the row count of the welcome insert or update; the user-link writes
		// are not counted.
		return result;
    }

	public void send( String accessToken, String welcomeCode, String userId, String userName ,String custName){
		log.error("发送的欢迎语入参 -> welcomeCode: {}， userId: {}， userName: {}， custName: {}", welcomeCode, userId, userName, custName);
		SendWelcomeMessageRequest messageRequest = new SendWelcomeMessageRequest();
		messageRequest.setWelcomeCode(welcomeCode);

		// Nothing is sent when selectLastByUserId finds no welcome for this user.
		Welcome welcome = this.selectLastByUserId(userId);
		if(welcome != null){
			log.error("发送的欢迎语 welcome -> {}", SimpleJackson.toJson(welcome));
			sendMessageService.transToRequest(accessToken, welcome, messageRequest);
			// The type decides the attachment. A business card uses the user's own card, and a
			// lottery uses the welcome's source field as the lottery id. Any other type keeps
			// whatever transToRequest set.
			if(StringUtils.equals(welcome.getType(), MaterialType.BUSINESS_CARD.value())){
				SendMessage.Miniprogram miniprogram = businessCardService.createCardMiniprogramByUser(accessToken, userId);
				messageRequest.setMiniprogram(miniprogram);
			}else if(StringUtils.equals(welcome.getType(), MaterialType.ROLLING_LOTTERY.value())){
				String welcomeId = welcome.getId();
				String lotteryId = welcome.getSource();
				messageRequest.setMiniprogram(createLotteryMiniprogramByWelcome(welcomeId,lotteryId));
			}

			SendMessage.Text text = messageRequest.getText();
			if( text != null && StringUtils.isNotBlank(text.getContent()) ){
				String content = text.getContent();
				if(content.contains(CUSTOMER_WORD)){
					// defaultString turns a null custName into an empty string, so "Hi <客户昵称>"
					// with no name becomes "Hi ". userName gets no such default.
					content = content.replace(CUSTOMER_WORD, StringUtils.defaultString(custName));
				}

				if(content.contains(USER_WORD)){
					content = content.replace(USER_WORD, userName);
				}
				// The content is written back into the same Text object that messageRequest holds,
				// so the substituted text is what gets sent.
				text.setContent(content);
			}

			wechatCronHelper.sendWelcomeMessage(accessToken, messageRequest);
		}
	}

	/**
	 * Builds the lottery mini-program card. The title comes from the lottery, and the app id from
	 * the mini-program app registered for the lottery's app. The picture is the temporary media
	 * looked up by the welcome id and lottery id pair, the same pair that
	 * updateWelcomeLotteryMedia registers.
	 */
	private SendMessage.Miniprogram createLotteryMiniprogramByWelcome(String welcomeId, String lotteryId) {

		// 获取抽奖标题
		RollingLottery lottery = rollingLotteryMapper.selectById(lotteryId);
		String title = lottery.getTitle();
		// 获取小程序appid
		WxApp wxApp = wxAppService.selectByAppId(lottery.getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());

		// 获取临时素材
		String mediaId = temporaryMediaService.selectMediaId(welcomeId, lotteryId);
		SendMessage.Miniprogram miniprogram = new SendMessage.Miniprogram();
		miniprogram.setTitle(title);

		// 设置抽奖首页page 指向抽奖活动
		miniprogram.setPage("pagesPlugins/lottery/index/index?id="+ lotteryId);
		miniprogram.setAppId(wxApp.getWxAppId());
		miniprogram.setPicMediaId(mediaId);
		return miniprogram;
	}

	/**
	 * Runs only for lottery welcomes. The welcome row is the source of the media reference and the
	 * lottery row is its target, with the welcome's source field as the lottery id.
	 */
	private void updateWelcomeLotteryMedia(Welcome welcome) {
		log.error("更新欢迎语临时素材：{}", welcome);
		if(!StringUtil.equals(welcome.getType(), MaterialType.ROLLING_LOTTERY.value())){
			return;
		}
		String sourceTable = "scrm_welcome";
		String targetTable = "rolling_lottery";
		String appId = welcome.getAppId();
		String sourceId = welcome.getId();
		String targetId = welcome.getSource();

		RollingLottery lottery = rollingLotteryMapper.selectById(targetId);
		String serverId = lottery.getServerId();
		FileServer fileServer = null;
		// A lottery without a server id falls back to fileServerService.ensure(); otherwise the
		// lottery's own file server supplies the host.
		if(StringUtil.isBlank(serverId)){
			fileServer = fileServerService.ensure();
		} else {
			fileServer = fileServerService.selectById(serverId);
		}

		String cover = lottery.getCover();
		// A blank cover falls back to the fixed share image path.
		if(StringUtil.isBlank(cover)){
			cover = "/public/hongbao/hongbaoShare.png";
		}

		// The host and cover path are joined as they are, so host H with cover /a.png gives
		// H/a.png.
		String sourceFileUrl = fileServer.getHost() +  cover;
		boolean sourceFileUrlSensitive = false;
		temporaryMediaService.refreshTemporaryMediaReference(
				appId,
				sourceTable,
				sourceId,
				targetTable,
				targetId,
				sourceFileUrl,
				sourceFileUrlSensitive
		);
	}


}
