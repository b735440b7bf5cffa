/*
 * Builds the business card views served to members and manages per-app card state. getByMember
 * gathers the card, its top viewers, the member's saved and phrased flags, the owner's
 * introduction and tags, and the company profile. Blank introduction media are filled from the
 * company, and relative paths are resolved against the card's file server.
 * createCardMiniprogramByUser downloads the card avatar to a temporary file, uploads it to WeChat
 * as temporary image media, and returns a mini-program message that points at the card page. The
 * remaining methods query cards by company, app, user or member, and switch the app's default card
 * and the "scrm-businesscard" ability.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.AppAbilityService;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessage;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroduction;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.domain.CropCompanyTag;
import com.cyvedex.wxscrm.model.interfaces.HasAvatar;
import com.cyvedex.wxscrm.model.response.CropBusinessCardAdminResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardGetResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardIntroductionResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardListResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardViewResponse;
import com.cyvedex.wxscrm.model.response.CropCompanyResponse;
import com.cyvedex.wxscrm.persistence.CropBusinessCardMapper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropBusinessCardService extends CrudService<CropBusinessCard> {
    @Autowired
    private CropBusinessCardMapper mapper;
    @Autowired
    private CropBusinessCardViewService viewService;
    @Autowired
    private CropBusinessCardSaveService saveService;
    @Autowired
    private CropBusinessCardIntroductionService introductionService;
    @Autowired
    private CropBusinessCardTagService tagService;
    @Autowired
    private CropCompanyTagService companyTagService;
    @Autowired
    private CropBusinessCardPhraseService phraseService;
    @Autowired
    private CropBusinessCardTagPhraseService tagPhraseService;
    @Autowired
    private CropCompanyService companyService;
    @Autowired
    private StorableService storableService;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private CropAppMapper cropAppMapper;
    @Autowired
    private AppAbilityService appAbilityService;

    @Override
    public CrudMapper<CropBusinessCard> getMapper() {
        return mapper;
    }

    //头像补全
    public static <T extends HasAvatar> void assembleAvatar(T t){
        String avatar = t.getAvatar();
        if( avatar != null && !avatar.startsWith("http")){
            t.setAvatar( t.getHost() + t.getAvatar());
        }
    }
    //头像补全
    public static <T extends HasAvatar> void assembleAvatar(List<T> list){
        // Changes each element in place. An empty list changes nothing.
        for (T e : list) {
            assembleAvatar(e);
        }
    }

    /**
     * Keys cards by userId. If two cards of the company share a userId, the later one in the query
     * result wins. Returns an empty map, not null, when nothing matches.
     */
    public Map<String, CropBusinessCard> selectMapByCompanyIdGroupByUserId(String companyId){
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("companyId",companyId);
        List<CropBusinessCard> list = mapper.selectList(criteria);
        Map<String, CropBusinessCard> map = new HashMap<>();
        if(Checker.listNotEmpty(list)){
            for (CropBusinessCard e : list) {
                map.put(e.getUserId(), e);
            }
        }
        return map;
    }

    /**
     * Adds the filters to the caller's page object: exact appId, and a like match on name only
     * when the name is non-blank. The most-viewed cards come first.
     */
    public List<CropBusinessCardAdminResponse> selectAdminPage(String appId, String name, Page page){
        page.eq("appId", appId);
        if(StringUtil.isNotBlank(name)){
            page.like("name", name);
        }
        page.orderBy("viewPersonQuantity DESC");
        return selectList(page, CropBusinessCardAdminResponse.class);
    }

    public List<CropBusinessCardListResponse> selectWeappList(String appId) {
        return mapper.selectWeappList(appId);
    }

    public List<CropBusinessCardListResponse> selectHistory(String appId, String memberId) {
        return mapper.selectHistory(appId,memberId);
    }

    /**
     * Returns the card whose userId matches. createCardMiniprogramByUser treats a null result as
     * "no card".
     */
    public CropBusinessCard selectByUserId(String userId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("userId",userId);
        return mapper.select(criteria);
    }

    /**
     * Builds the response in three parts: the card, the introduction (always present, possibly
     * empty) and the company (present only when the app has one). All three use the host of the
     * file server named by the card's serverId.
     */
    public CropBusinessCardGetResponse getByMember(CropBusinessCard businessCard,String memberId) {
        CropBusinessCardGetResponse response = new CropBusinessCardGetResponse();
        // 名片
        String businessCardId = businessCard.getId();
        String userId = businessCard.getUserId();
        List<CropBusinessCardViewResponse> viewPersonList = viewService.selectTop5(businessCardId);
        // A blank memberId means an anonymous viewer. Both flags are then false and the saved and
        // phrase lookups are skipped.
        boolean isSaved = StringUtil.isBlank(memberId)?false: saveService.isSaved(memberId,businessCardId);
        boolean isPhrased = StringUtil.isBlank(memberId)?false: phraseService.isPhrased(memberId,businessCardId);
        String fileServerId = businessCard.getServerId();
        FileServer fileServer = fileServerService.selectById(fileServerId);
        CropBusinessCardResponse card = new CropBusinessCardResponse(businessCard,viewPersonList,isSaved,isPhrased);
        // assembleAvatar prepends card.getHost(), so it depends on the host already being on the
        // card at this point.
        storableService.assembleHost(card, fileServer);
        assembleAvatar(card);
        response.setCard(card);
        // 名片个人介绍
        CropBusinessCardIntroduction introductionDb = introductionService.selectByUserId(userId);
        CropCompany companyDb = companyService.selectByAppId(businessCard.getAppId());
        // Each of the four media fields falls back to the company separately. Blank images take
        // the company images even when the video fields are set, and nothing is filled when the
        // app has no company.
        if( introductionDb != null){
            String images = introductionDb.getImages();
            if(StringUtil.isBlank(images)){
                if(companyDb != null){
                    introductionDb.setImages(companyDb.getImages());
                }
            }
            String videoCover = introductionDb.getVideoCover();
            if(StringUtil.isBlank(videoCover)){
                if(companyDb != null){
                    introductionDb.setVideoCover(companyDb.getVideoCover());
                }
            }
            String videoId = introductionDb.getVideoId();
            if(StringUtil.isBlank(videoId)){
                if(companyDb != null){
                    introductionDb.setVideoId(companyDb.getVideoId());
                }
            }
            String videoUrl = introductionDb.getVideoUrl();
            if(StringUtil.isBlank(videoUrl)){
                if(companyDb != null){
                    introductionDb.setVideoUrl(companyDb.getVideoUrl());
                }
            }
            List<CropBusinessCardTag> tagDbList = tagService.selectListByUserId(userId);
            // The phrase map is null for anonymous viewers, or when the user has no live tags.
            // This also keeps selectPhrasedMapByTagList from running an IN query on an empty
            // array.
            Map<String, Boolean> phrasedBusinessCardIdMap = StringUtil.isBlank(memberId) || Checker.listIsEmpty(tagDbList)?null:
                    tagPhraseService.selectPhrasedMapByTagList(memberId,tagDbList);
            CropBusinessCardIntroductionResponse introduction = new CropBusinessCardIntroductionResponse(introductionDb,tagDbList,phrasedBusinessCardIdMap);
            storableService.assembleHost(introduction, fileServer);
            response.setIntroduction(introduction);
        }else{
            // With no introduction row, an empty one is built that carries only the company media,
            // with no tags and no phrase map.
            introductionDb = new CropBusinessCardIntroduction();
            if(companyDb != null){
                introductionDb.setImages(companyDb.getImages());
                introductionDb.setVideoCover(companyDb.getVideoCover());
                introductionDb.setVideoId(companyDb.getVideoId());
                introductionDb.setVideoUrl(companyDb.getVideoUrl());
            }
            CropBusinessCardIntroductionResponse introduction = new CropBusinessCardIntroductionResponse(introductionDb,null,null);
            storableService.assembleHost(introduction, fileServer);
            response.setIntroduction(introduction);
        }
        // 企业信息
        if(companyDb != null){
            List<CropCompanyTag> tagDbList = companyTagService.selectListByCompanyId(companyDb.getId());
            CropCompanyResponse company = new CropCompanyResponse(companyDb, tagDbList);
            storableService.assembleHost(company, fileServer);
            response.setCompany(company);
        }
        return response;
    }

    /**
     * Returns null when the user has no card. A relative avatar is made absolute with the host of
     * the card's own file server before it is downloaded.
     */
    public SendMessage.Miniprogram createCardMiniprogramByUser(String accessToken, String userId){
        CropBusinessCard businessCard = selectByUserId(userId);
        if(businessCard != null){
            String cardName = businessCard.getName();
            WxApp wxApp = wxAppService.selectByAppId(businessCard.getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
            String fileUrl = businessCard.getAvatar();
            if(StringUtil.isNotBlank(fileUrl) && !fileUrl.startsWith("http")){
                FileServer fileServer = fileServerService.selectById(businessCard.getServerId());
                fileUrl = fileServer.getHost()+fileUrl;
            }
            // Slashes and backslashes become underscores so the name stays a single file inside
            // /upload, and the card id keeps it per card, e.g. "A/B" gives "A_B_<id>.png".
            String fileName = toLocalFileName(cardName);
            String file = fileName + "_" + businessCard.getId() + ".png";
            UploadTemporaryMediaResponse mediaResponse;
            // The finally block removes the temporary file whether the download or upload
            // succeeded or threw. Any exception still propagates, so mediaResponse is read only
            // after both steps succeed.
            try {
                FileUtil.downloadFile(fileUrl, file, "/upload");
                mediaResponse = wechatCronHelper.uploadTemporaryMedia(accessToken, "image", fileName, "/upload/" + file);
            } finally {
                new File("/upload/" + file).delete();
            }
            String mediaId = mediaResponse.getMediaId();
            SendMessage.Miniprogram miniprogram = new SendMessage.Miniprogram();
            miniprogram.setTitle(cardName);
            // The card id goes in the page query string, so the mini program opens this specific
            // card.
            miniprogram.setPage("/pages/scrm/card/index?id=" + businessCard.getId());
            miniprogram.setAppId(wxApp.getWxAppId());
            miniprogram.setPicMediaId(mediaId);
            return miniprogram;
        }
        return null;
    }

    /**
     * A null name returns null, which the concatenation in createCardMiniprogramByUser turns into
     * "null_<id>.png".
     */
    private static String toLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Returns the corp app record registered for this app under the business card mini-program
     * mark, or whatever the mapper returns when none exists.
     */
    public CropApp selectBusinessCardWeapp(String appId) {
        String cropAppMark = "business-card-weapp";
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("appId",appId)
                .eq("mark",cropAppMark);
        CropApp cropApp = cropAppMapper.select(criteria);
        return cropApp;
    }

    public boolean isOpen(String appId){
        String code = "scrm-businesscard";
        return appAbilityService.isOpen(appId,code);
    }

    /**
     * Stores "checked" under the same ability code that isOpen queries. close stores "unchecked".
     */
    private void open(String appId){
        String code = "scrm-businesscard";
        String value = "checked";
        appAbilityService.updateValueByCode(appId,code,value);
    }

    private void close(String appId){
        String code = "scrm-businesscard";
        String value = "unchecked";
        appAbilityService.updateValueByCode(appId,code,value);
    }

    /**
     * First clears isDefault on every card of the app, then sets it on the given card. Reversing
     * the order would clear the new default too. The transaction rolls back the clearing if the
     * second update fails.
     */
    @Transactional
    public void setDefault(String id, String appId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId",appId);
        criteria.set("isDefault",false);
        mapper.updateSelective(criteria);

        CropBusinessCard param = new CropBusinessCard();
        param.setId(id);
        param.setIsDefault(true);
        updateSelective(param);
    }

    /**
     * Clears the flag on this card only, so the app can be left with no default card.
     */
    @Transactional
    public void cancelDefault(String id) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("id",id);
        criteria.set("isDefault",false);
        mapper.updateSelective(criteria);
    }

}
