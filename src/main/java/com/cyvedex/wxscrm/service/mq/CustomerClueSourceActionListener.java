/*
 * Tells an employee, through a corp WeChat text message, that someone has visited or shared a clue
 * material. For each action, the listener gets the app's contact access token, resolves the clue
 * source up to its level-1 root, and loads the employee that the root belongs to. It then fills a
 * template with the visitor's name, the action word, the material title and a detail link, and
 * sends the message. Each lookup result is dereferenced directly, so a missing source, employee,
 * profile or article ends the handling with an exception.
 */
package com.cyvedex.wxscrm.service.mq;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.mq.SimpleMessageListener;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.clue.CustomerClueProfile;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSource;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAction;
import com.cyvedex.wxscrm.enums.CustomerClueSourceActionType;
import com.cyvedex.wxscrm.enums.CustomerClueSourceMaterialType;
import com.cyvedex.wxscrm.persistence.MaterialMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueProfileMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueSourceActionListener extends SimpleMessageListener<CustomerClueSourceAction> {
    private static final Logger log = LoggerFactory.getLogger(CustomerClueSourceActionListener.class);

    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private AppService appService;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private CustomerClueProfileMapper profileMapper;
    @Autowired
    private MaterialMapper materialMapper;
    @Autowired
    private CustomerClueSourceMapper sourceMapper;

    @Override
    public void receive(String messageId, CustomerClueSourceAction actionDb) {
        log.error("\r\n发送客户线索动态通知");

        // The access token comes from the app's contact configuration, and the same CropApp
        // supplies the agent id used below.
        CropApp cropApp = cropAppService.selectContact(actionDb.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        // 线索源
        CustomerClueSource root = sourceMapper.selectById(actionDb.getCustomerClueSourceId());
        // 如果不是一层，要查到一级的userIdentityId
        if(!IntegerUtil.equals(root.getLevel(), 1)) {
            // This repeats CustomerClueSourceService.getOriginalSource on the mapper: the first id
            // in idPath is the root's id.
            root = sourceMapper.selectById(root.getIdPath().split(",")[0]);
        }
        // 线索属于的员工
        WxCropUser user = userMapper.selectById(root.getUserIdentityId());
        // 发送消息
        SendMessageRequest message = new SendMessageRequest();
        // The recipient is the employee's WeChat userId, not the table id used for the lookup.
        message.setToUser(user.getUserId());
        message.setAgentId(cropApp.getAgentId());
        message.setSafe(0);
        message.setMsgType("text");

        SendMessageRequest.Text text = new SendMessageRequest.Text();

        // The [name], [action], [title] and [href] placeholders are filled one by one below, and
        // the order of replacement does not matter.
        String contentTemplate = "[name][action]了《[title]》，<a href='[href]'>点击查看详情</a>";

        // 资料类型
        String sourceType = actionDb.getMaterialType();
        // Only article materials look up a title. For other material types, the [title] text stays
        // as written.
        if(StringUtil.equals(sourceType, CustomerClueSourceMaterialType.ARTICLE.value())) {
            Material material = materialMapper.selectById(actionDb.getMaterialId());
            contentTemplate = StringUtil.replace(contentTemplate, "[title]", material.getName());
        }
        // 链接生成
        String context = "/" + appService.getCodeByAppId(actionDb.getAppId());
        // The link always points to the article detail route with the material id, whatever the
        // material type.
        String href = serverConfig.getDomain() + context + "/scrm/#/scrmClue/article/detail?id=" + actionDb.getMaterialId();
        contentTemplate = StringUtil.replace(contentTemplate, "[href]", href);

        // 访问者
        CustomerClueProfile profile = profileMapper.selectById(actionDb.getCustomerClueId());
        // If the profile's appellation is blank, the fixed fallback label is used as the visitor
        // name.
        contentTemplate = StringUtil.replace(contentTemplate, "[name]", StringUtil.useViceIfMainIsBlank(profile.getAppellation(), "企微用户"));

        // 动作
        String actionType = actionDb.getType();
        // The action word is the enum description of VISIT or SHARE. Any other type leaves the
        // [action] text as written.
        if(StringUtil.equals(actionType, CustomerClueSourceActionType.VISIT.value())) {
            contentTemplate = StringUtil.replace(contentTemplate, "[action]", CustomerClueSourceActionType.VISIT.description());
        } else if(StringUtil.equals(actionType, CustomerClueSourceActionType.SHARE.value())){
            contentTemplate = StringUtil.replace(contentTemplate, "[action]", CustomerClueSourceActionType.SHARE.description());
        }
        text.setContent(contentTemplate);

        message.setText(text);

        wechatCronHelper.sendMessage(accessToken, message);
    }
}
