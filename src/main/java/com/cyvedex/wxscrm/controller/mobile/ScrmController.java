/*
 * Groups mobile endpoints under /api/v1/scrm that drive maintenance and WeChat calls directly:
 * refreshing stored media ids across several material services, refreshing one user's customers,
 * creating a group chat and sending a text message to a chat. Each WeChat call starts from an app
 * record, gets an access token through the corp WeChat service, and passes it to the helper or the
 * customer service. The inherited material endpoints use the service field.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatRequest;
import com.cyvedex.wechat.model.cron.SendGroupChatMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.controller.admin.MaterialSupportController;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.service.DynamicQrcodeMaterialService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageItemService;
import com.cyvedex.wxscrm.service.KnowledgeAnswerService;
import com.cyvedex.wxscrm.service.MaterialService;
import com.cyvedex.wxscrm.service.SpeechcraftService;
import com.cyvedex.wxscrm.service.WelcomeService;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/scrm")
public class ScrmController extends MaterialSupportController<Material> {
    @Autowired
    private MaterialService service;
    @Autowired
    private SpeechcraftService speechcraftService;
    @Autowired
    private DynamicQrcodeMaterialService dynamicQrcodeMaterialService;
    @Autowired
    private GroupChatSendMessageItemService groupChatSendMessageItemService;
    @Autowired
    private KnowledgeAnswerService knowledgeAnswerService;
    @Autowired
    private MaterialService materialService;

    /**
     * Both service and materialService hold the material service; the inherited endpoints go
     * through this one.
     */
    @Override
    public CrudService<Material> getService() {
        return service;
    }

    @GetMapping("/test")
    public void updateMediaId() {

        // The five refreshes run one after another in this order, so an exception from one leaves
        // the later ones unrun.
        speechcraftService.updateMediaId();
        dynamicQrcodeMaterialService.updateMediaId();
        groupChatSendMessageItemService.updateMediaId();
        knowledgeAnswerService.updateMediaId();
        materialService.updateMediaId();
    }


    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @GetMapping("/testCustomer")
    public void testCustomer(String userId) {
        WxCropUser user = wxCropUserService.selectByUserId(userId);
        // The app row with agent id -1 for the user's app is used, and its secret is replaced by
        // the customer secret before the token request, so the token is issued for that secret;
        // the swap is made on the loaded object, and no save follows in this method.
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(user.getAppId(), "-1");
        cropApp.setSecret(cropApp.getCustomerSecret());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        // The customer refresh is scoped to a single-element list holding just this user.
        wxCropCustomerService.refreshByUser(accessToken, cropApp.getCropId(), Arrays.asList(new WxCropUser[]{user}));
    }

    @Autowired
    private WelcomeService welcomeService;
    @Autowired
    private WechatCronHelper wechatCronHelper;

    @GetMapping("/testCreateGroupChat")
    public void testCreateGroupChat(String userId) {
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);

        CropCustomerGroupChatRequest request = new CropCustomerGroupChatRequest();
        // A generated id serves as the new chat id; the name, owner and member list are fixed
        // values, and the helper's string result is only printed.
        request.setChatId(GuidGenerator.generate());
        request.setName("企业微信开发群");
        request.setOwner("zhaoyi");
        request.setUserList(Arrays.asList("zhaoyi", "Qian", "sunsan"));
        String result = wechatCronHelper.createGroupChat(accessToken, request);
        System.out.println("result ->>>" + result);
    }

    @GetMapping("/testSendGroupChatMessage")
    public void testSendGroupChatMessage(String chatId) {
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        SendGroupChatMessageRequest.Text text = new SendGroupChatMessageRequest.Text();
        text.setContent("你的快递已到，请您前往前台领取");
        SendGroupChatMessageRequest request = new SendGroupChatMessageRequest();
        request.setChatId(chatId);
        request.setMsgtype("text");
        // The message is plain text with safe set to 0, and the integer result from the helper is
        // only printed to standard output.
        request.setSafe(0);
        request.setText(text);
        Integer result = wechatCronHelper.sendGroupChatMessage(accessToken, request);
        System.out.println("result ->>>" + result);
    }
}
