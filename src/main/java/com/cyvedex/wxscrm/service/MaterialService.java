/*
 * Creates, updates, soft-deletes and personalises materials and keeps their linked rows in step.
 * insert and update first call transformToRadar, which fills the link of multi-article materials
 * and writes the optional interact-radar row. They then write the material and call saveTag only
 * when exactly one row changed; saveTag stores the tag, behaviour-tag, search-word and quote
 * links, and update deletes the old links first so saveTag rebuilds them. getLink derives the
 * public link for each material type, replace fills name placeholders in text content, and
 * getQrCodeByLink uploads a QR image of a link.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.qrcode.QrCodeUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.InteractRadar;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialBelongSearchWord;
import com.cyvedex.wxscrm.domain.MaterialBelongTag;
import com.cyvedex.wxscrm.domain.MaterialQuote;
import com.cyvedex.wxscrm.domain.MaterialTag;
import com.cyvedex.wxscrm.domain.MaterialUser;
import com.cyvedex.wxscrm.enums.InteractRadarType;
import com.cyvedex.wxscrm.enums.MaterialSource;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.request.MaterialRadarRequest;
import com.cyvedex.wxscrm.model.response.MaterialResponse;
import com.cyvedex.wxscrm.persistence.MaterialMapper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MaterialService extends BaseService<Material> implements IMaterialService<Material> {
    @Autowired
    private MaterialMapper mapper;

    @Autowired
    private MaterialBelongTagService materialBelongTagService;

    //业务标签
    @Autowired
    private BusinessBelongBehaviorTagService businessBelongBehaviorTagService;

    //关键词/场景标签
    @Autowired
    private MaterialBelongSearchWordService materialBelongSearchWordService;

    //海报的子分类、样式
    @Autowired
    private MaterialPosterSubService posterSubService;

    @Autowired
    private InteractRadarService interactRadarService;

    @Autowired
    private FileServerService fileServerService;

    @Autowired
    private ServerConfig serverConfig;

    @Autowired
    private AppService appService;

    //素材下的内容
    @Autowired
    private MaterialQuoteService quoteService;

    /**
     * Placeholders in text content: replace swaps CUSTOMER_WORD for the customer or group-chat
     * name and USER_WORD for the member's name.
     */
    private final static String CUSTOMER_WORD = "<客户昵称>";
    private final static String USER_WORD = "<成员昵称>";
    private final static String DEFINE_WORD = "<编辑关键词>";

    @Override
    public CrudMapper<Material> getMapper() {
        return mapper;
    }

    protected @Autowired WxCropUserService wxCropUserService;
    protected @Autowired WxCropCustomerService wxCropCustomerService;
    protected @Autowired MaterialUserService materialUserService;
    protected @Autowired WxCropCustomerGroupChatService wxCropCustomerGroupChatService;

    public List<MaterialResponse> page(Page page){
        return mapper.page(page);
    }

    /**
     * Only inserts link rows for the material's current tags, behaviour tags, search words and
     * quotes; null or empty lists are skipped. Callers that replace links must delete the old rows
     * first, as update does.
     */
    private void saveTag(Material o) {
        List<MaterialTag> materialTagList = o.getMaterialTagList();
        List<BehaviorTag> behaviorTagList = o.getBehaviorTagList();
        List<MaterialQuote> materialQuoteList = o.getMaterialQuoteList();
        if(materialTagList!=null&&materialTagList.size()>0){
            for (MaterialTag tag : materialTagList) {
                MaterialBelongTag belongTag = new MaterialBelongTag();
                belongTag.setTagId(tag.getId());
                belongTag.setMaterialId(o.getId());
                belongTag.setId(GuidGenerator.generate());
                materialBelongTagService.insert(belongTag);
            }
        }
        if(behaviorTagList!=null&&behaviorTagList.size()>0){
            for (BehaviorTag tag : behaviorTagList) {
                BusinessBelongBehaviorTag belongTag = new BusinessBelongBehaviorTag();
                belongTag.setBusinessId(o.getId());
                belongTag.setBehaviorTagId(tag.getId());
                belongTag.setId(GuidGenerator.generate());
                businessBelongBehaviorTagService.insert(belongTag);
            }
        }
        //保存关键字
        if(StringUtils.isNotBlank(o.getSearchWordId())){
            List<MaterialBelongSearchWord> wordList = new LinkedList<>();
            // searchWordId holds several ids joined by underscores, so an id must not contain "_".
            // For example, "a_b" becomes two rows, one for a and one for b, inserted in one batch.
            String [] searchWordIds = o.getSearchWordId().split("_");
            for (String searchWordId : searchWordIds) {
                MaterialBelongSearchWord word = new MaterialBelongSearchWord();
                word.setId(GuidGenerator.generate());
                word.setSearchWordId(searchWordId);
                word.setMaterialId(o.getId());
                wordList.add(word);
            }
            materialBelongSearchWordService.insertBatch(wordList);
        }

        //保存内容
        if (materialQuoteList != null && materialQuoteList.size() > 0) {
            // Quotes arrive without their owner, so each is given this material's id before the
            // batch insert.
            for (MaterialQuote quote : materialQuoteList) {
                quote.setMaterialId(o.getId());
            }
            quoteService.insertBatch(materialQuoteList);
        }
    }

    /**
     * 创建海报素材
     * @param type
     * @param name
     * @param imgUrl
     * @param link
     * @param groupId
     * @param createBy
     * @return
     */
    public Material createMaterialPoster(String type,String name,String imgUrl,String link,String groupId,String createBy){
        // Only builds the object: a new GUID, the current app, the backstage source, not deleted
        // and displayed. Nothing is persisted, so the caller must insert it.
        Material material = new Material();
        material.setId(GuidGenerator.generate());
        material.setCreateTime(new Date());
        material.setAppId(getAppId());
        material.setType(type);
        material.setName(name);
        material.setImageUrl(imgUrl);
        material.setLink(link);
        material.setGroupId(groupId);
        material.setCreateBy(createBy);
        material.setSource(MaterialSource.BACKSTAGE.value());
        material.setIsDeleted(false);
        material.setIsDisplay(true);
        return material;
    }

    @Transactional
    public void deleteMaterial(List<String> ids){
        // Marks the materials isDeleted instead of removing the rows, while their poster subs and
        // styles are deleted outright. Both steps run in one transaction.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.in("id",ids.toArray());
        criteria.set("isDeleted",true);
        mapper.updateSelective(criteria);
        posterSubService.deleteByMId(ids);
    }

    @Transactional
    public void moveGroup(List<String> ids,String groupId){
        // Moves every given material to groupId in a single update.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.in("id",ids.toArray());
        criteria.set("groupId",groupId);
        mapper.updateSelective(criteria);
    }

    @Override
    @Transactional
    public int insert(Material o) {

        initDomain(o);
        o.setMediaId(getMediaId(o));
        // With no expiry given, the media id expires three calendar days from now, at the same
        // time of day.
        if (o.getMediaIdExpireTime() == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, 3);
            o.setMediaIdExpireTime(cal.getTime());
        }
        // Must run before the insert because it can set link and radarId on o, and those must be
        // in the stored row.
        transformToRadar(o);
        int result = getMapper().insert(o);
        // Links are saved only when exactly one row was inserted. The material, its radar and its
        // links commit or roll back together.
        if(result == 1){
               saveTag(o);
        }
        return result;
    }

    @Override
    @Transactional
    public int update(Material o) {
        // This is the same radar step as insert; when the radarId already exists, the radar row is
        // updated instead of inserted.
        transformToRadar(o);
        int result = super.update(o);
        // On success, every old link of the four kinds is deleted and saveTag reinserts them from
        // the submitted lists, so an omitted list clears those links.
        if(result == 1){
            //删除和标签的关联
            materialBelongTagService.deleteByMaterialId(o.getId());
            businessBelongBehaviorTagService.deleteByBusinessId(o.getId());
            materialBelongSearchWordService.deleteByMaterialId(o.getId());
            quoteService.deleteByMaterialId(o.getId());
            saveTag(o);
        }
        return result;
    }

    /**
     * 消息替换
     * 替换策略 0-不开启 1-开启 2.个性化
     */
    public void replace(Material vo){
        // Only text materials with replaceScope above 0 change. A missing chatType counts as
        // "single" and a missing scope as 0. Scope 1 fills placeholders; scope 2 replaces the
        // whole content with the member's own version.
        String type = vo.getType();
        String chatType = Optional.ofNullable(vo.getChatType()).orElse("single");
        int replaceScope = Optional.ofNullable(vo.getReplaceScope()).orElse(0);
        if(type.equals(MaterialType.TEXT.value()) && replaceScope > 0){
            String content = vo.getContent();
            if(replaceScope == 1){
                // customerId holds an external user id for a single chat and a chat id for a group
                // chat. Any other chatType, or a lookup that finds nothing, leaves the placeholder
                // in place, and a null name becomes empty text.
                if (content.contains(CUSTOMER_WORD)) {
                    if (StringUtils.equals(chatType,"single")) {
                        WxCropCustomer wxCustomer = wxCropCustomerService.select(JpaCriteria.builder().eq("externalUserId", vo.getCustomerId()));
                        if(wxCustomer != null){
                            vo.setContent(vo.getContent().replace(CUSTOMER_WORD,StringUtils.defaultString(wxCustomer.getName())));
                        }
                    }else if(StringUtils.equals(chatType,"group")){
                        WxCropCustomerGroupChat groupChat = wxCropCustomerGroupChatService.select(JpaCriteria.builder().eq("chatId", vo.getCustomerId()));
                        if(groupChat != null){
                            vo.setContent(vo.getContent().replace(CUSTOMER_WORD,StringUtils.defaultString(groupChat.getName())));
                        }
                    }
                }
                if (content.contains(USER_WORD)) {
                    // The member is looked up by userId within the current app; if none is found,
                    // the placeholder stays.
                    WxCropUser wxCropUser = wxCropUserService.select(JpaCriteria.builder().eq("appId",getAppId()).eq("userId", vo.getUserId()));
                    if(wxCropUser != null){
                        vo.setContent(vo.getContent().replace(USER_WORD,wxCropUser.getName()));
                    }
                }
            }else if(replaceScope == 2){
                // The member's MaterialUser row for this material replaces the whole content. With
                // no member or no row, the content is left unchanged.
                WxCropUser wxCropUser = wxCropUserService.selectByUserId(vo.getUserId());
                if(wxCropUser != null){
                    MaterialUser materialUser = materialUserService.selectByUserIdAndMaterialId(wxCropUser.getId(), vo.getId());
                    if(materialUser != null){
                        vo.setContent(materialUser.getContent());
                    }
                }
            }
        }
    }

    /**
     * 把雷达属性复制到雷达表中
     */
    public void transformToRadar(Material vo){
        boolean isRadar = Optional.ofNullable(vo.getIsRadar()).orElse(false);
        // Multi-article materials get their generated link first, so the stored material and the
        // radar both use it. When isRadar is null or false, nothing else happens.
        if (StringUtil.equals(vo.getType(), MaterialType.NUMEROUS_IMAGE_TEXT.value())) {
            vo.setLink(getLink(vo));
        }
        if (isRadar) {
            InteractRadar radar = interactRadarService.selectById(vo.getRadarId());
            // With no radar stored under radarId, a new radar object and a new GUID radarId are
            // made. The radar's own id stays blank, so the last step inserts it instead of
            // updating.
            if (radar == null) {
                radar = new InteractRadar();
                vo.setRadarId(GuidGenerator.generate());
            }
            // The quoted material, if not already a radar, is flagged as one and pointed at this
            // radarId, so both share one radar row.
            if (StringUtil.isNotBlank(vo.getQuoteId())) {
                Material material = mapper.selectById(vo.getQuoteId());
                if (!material.getIsRadar()) {
                    material.setIsRadar(true);
                    material.setRadarId(vo.getRadarId());
                    mapper.updateSelective(material);
                }
            }
            // The radar copies title, name, content, link and cover from the material. Action
            // notice is always on; behaviour notice and behaviour tag are false when there is no
            // radar request.
            radar.setTitle(vo.getRadarTitle());
            radar.setLinkTitle(vo.getName());
            radar.setLinkAbstract(vo.getContent());
            radar.setLink(vo.getLink());
            radar.setLinkCover(vo.getImageUrl());
            radar.setMaterialId(vo.getId());
            MaterialRadarRequest radarRequest = vo.getRadarRequest();
            radar.setIsBehaviorNotice(radarRequest == null ? false : radarRequest.getIsBehaviorNotice());
            radar.setIsActionNotice(true);
            radar.setIsBehaviorTag(radarRequest == null ? false : radarRequest.getIsBehaviorTag());
            //处理文件消息
            radar.setFileName(vo.getFileName());
            radar.setFileUrl(vo.getFile());
            radar.setFileDescribe(vo.getFileDescribe());
            radar.setBehaviorTagList(radarRequest == null ? null : radarRequest.getRadarTagList());
            // A blank radarType means LINK. VIDEO replaces the link with the video URL and the
            // title with the material name.
            if(StringUtils.isBlank(vo.getRadarType())){
                radar.setType(InteractRadarType.LINK.value());
            }else{
                radar.setType(vo.getRadarType());
            }
            if(StringUtil.equals(vo.getRadarType(), InteractRadarType.VIDEO.value())){
                radar.setLink(vo.getVideoUrl());
                radar.setTitle(vo.getName());
            }

            // A blank id marks the object created above: it takes vo's new radarId and is
            // inserted, while a loaded radar is updated.
            if(StringUtils.isBlank(radar.getId())){
                radar.setId(vo.getRadarId());
                interactRadarService.insert(radar);
            }else{
                interactRadarService.update(radar);
            }
        }
    }

    /**
     * 根据不同的素材类型返回对应链接
     * @return
     */
    public String getLink(Material material){
        // Returns "" for types not matched below. A multi-article material links to a page built
        // from the server domain and app code; for example, domain D, code c and id 9 give
        // "D/c/scrm/#/moreGrap?id=9".
        String link = "";
        String type = material.getType();
        //视频链接
        if(StringUtil.equals(MaterialType.VIDEO.value(),type)){
            link = material.getVideoUrl();
        }
        //图文链接
        else if(StringUtil.equals(MaterialType.IMAGE_TEXT.value(),type)){
            link = material.getLink();
        }
        //多图文
        else if(StringUtil.equals(MaterialType.NUMEROUS_IMAGE_TEXT.value(),type)){
            String code = appService.getCodeByAppId(getAppId());
            String prefixHttp = serverConfig.getDomain() + "/" + code;
            link = prefixHttp + "/scrm/#/moreGrap?id=" + material.getId();
        }
        //文件
        else if (StringUtil.equals(MaterialType.FILE.value(),type)){
            // Files resolve against the file server host. PDFs link to a preview page instead,
            // with the material name URL-encoded as the file name; for example, "a b" becomes
            // "a+b".
            FileServer fileServer = fileServerService.ensure();
            String  redirectUrl = fileServer.getHost() + material.getFile();
            link = redirectUrl;
            //pdf文件使用预览页面链接
            if(StringUtils.endsWith(redirectUrl,".pdf")){
                String code = appService.getCodeByAppId(getAppId());
                String prefixHttp = serverConfig.getDomain() + "/" + code;
                String fileName = null;
                try {
                    fileName = URLEncoder.encode(material.getName(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = prefixHttp + "/ScrmFile/#/pdf-preview?targetUrl=" + redirectUrl + "&fileName=" + fileName;
                link = url;
            }
        }
        return link;
    }

    /**
     * 根据link生成二维码
     */
    public String getQrCodeByLink(String link){
        String appId = getAppId();
        // Always uses file server "1". It makes a 400×400 QR image of the link, names it with a
        // new UUID and a .png suffix, stores it under "wx-qrcode/" plus the appId, and returns the
        // URL from upload2Cos.
        String defaultServerId = "1";
        FileServer server = fileServerService.selectById(defaultServerId);
        String cosBucket = "wx-qrcode/" + appId;
        String codeFileName = SequenceUtil.createUuid() + ".png";
        BufferedImage bufferedImage = QrCodeUtil.generateQrCodeBufferedImage(link, 400, 400);
        String url = FileUploadUtil.upload2Cos(bufferedImage, cosBucket, codeFileName, server);
        return url;
    }

    public static void main(String[] args) {
        BufferedImage bufferedImage = QrCodeUtil.generateQrCodeBufferedImage("https://mp.weixin.qq.com/s/qG_-kNsj9FuZDI7oVrexsA", 400, 400);
        File file = new File("D://demo//a.png");
        try {
            ImageIO.write(bufferedImage, "PNG", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
