/*
 * Spring REST controller for admin operations on materials, under /api/admin/v1/material. It
 * fetches one material with its tags, behaviour tags, quotes, group name and search words. It
 * pages materials that are shown, filtered by a group and the group ids derived from it, and
 * merges in send counts. It stores single-page articles through SingleContentService before the
 * material so their id and link can be copied onto it. It also deletes, regroups and toggles
 * display, and creates a share link with a QR code on first request and reuses it afterwards.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.authority.SecurityUtil;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialGroup;
import com.cyvedex.wxscrm.domain.MaterialLink;
import com.cyvedex.wxscrm.domain.MaterialQuote;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.domain.MaterialSendRecord;
import com.cyvedex.wxscrm.domain.MaterialTag;
import com.cyvedex.wxscrm.domain.SysAccountMaterialGroup;
import com.cyvedex.wxscrm.enums.MaterialMark;
import com.cyvedex.wxscrm.enums.MaterialSource;
import com.cyvedex.wxscrm.model.request.MaterialRequest;
import com.cyvedex.wxscrm.model.request.MaterialSingleContentRequest;
import com.cyvedex.wxscrm.model.response.MaterialResponse;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.MaterialGroupService;
import com.cyvedex.wxscrm.service.MaterialLinkService;
import com.cyvedex.wxscrm.service.MaterialQuoteService;
import com.cyvedex.wxscrm.service.MaterialSearchWordService;
import com.cyvedex.wxscrm.service.MaterialSendRecordService;
import com.cyvedex.wxscrm.service.MaterialService;
import com.cyvedex.wxscrm.service.MaterialTagService;
import com.cyvedex.wxscrm.service.SysAccountMaterialGroupService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMaterialController")
public class MaterialController extends MaterialSupportController<Material> {
    @Autowired
    private MaterialService service;
    @Autowired
    private MaterialTagService materialTagService;
    @Autowired
    private MaterialGroupService materialGroupService;
    @Autowired
    private MaterialSearchWordService materialSearchWordService;
    /**
     * Service for bindings between system accounts and material groups; only sysPage uses it, to
     * decide which groups an account may page.
     */
    @Autowired
    private SysAccountMaterialGroupService groupService;
    @Autowired
    private BehaviorTagService behaviorTagService;
    @Autowired
    private MaterialQuoteService quoteService;
    @Autowired
    private SingleContentService singleContentService;
    @Autowired
    private MaterialLinkService materialLinkService;
    @Autowired
    private AppService appService;
    @Autowired
    private ServerConfig serverConfig;
    /**
     * Supplies the per-material send counts that page and multiTextPage copy into useQuantity.
     */
    @Autowired
    private MaterialSendRecordService materialSendRecordService;
    
    /**
     * Formatted with the server domain, the app code and the single content id, so domain d, code
     * c and id 7 give d/c/scrm/#/news?id=7.
     */
    private static final String SINGLE_CONTENT_URL = "%s/%s/scrm/#/news?id=%s";
 
    /**
     * Returns the injected MaterialService typed as the generic CrudService of materials.
     */
    public CrudService<Material> getService() {
        return service;
    }

    @Override
    @GetMapping("/api/admin/v1/material/get")
    public RestResponse get(String id) {
        // If no material has this id, the null result is still returned as a success body and none
        // of the lookups below run.
        Material material = service.selectById(id);
        if (Objects.nonNull(material)) { // 获取素材标签
            List<MaterialTag> materialTagList = materialTagService.selectListByMaterialId(id);
            material.setMaterialTagList(materialTagList);
            // 行为标记
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessId(id);
            material.setBehaviorTagList(behaviorTagList);
            //获取素材引用信息
            List<MaterialQuote> materialQuotes = quoteService.selectListByMaterialId(id);
            material.setMaterialQuoteList(materialQuotes);
            // The group name is not stored on the material, so it is read from the group record
            // whenever a group id is set.
            if (StringUtils.isNotBlank(material.getGroupId())) {
                MaterialGroup group = materialGroupService.selectById(material.getGroupId());
                material.setGroupName(group.getName());
            }
            // searchWordId can hold several search word ids joined by underscores, so "a_b" is
            // split into ids a and b for one batch lookup.
            if (StringUtils.isNotBlank(material.getSearchWordId())) {
                List<MaterialSearchWord> searchWordList = materialSearchWordService
                        .selectListByIds(Arrays.asList(material.getSearchWordId().split("_")));
                material.setSearchWordList(searchWordList);
            }
        }
        return RestResponse.success(material);
    }

    @Override
    @GetMapping("/api/admin/v1/material/page")
    public RestResponse page(HttpServletRequest request) {
        // Only materials flagged for display are paged; hidden ones come back through offShelf.
        Page page = buildPage(request);
        page.eq("isDisplay", true);
        String groupId = request.getParameter("groupId");
        List<String> ids = new LinkedList<>();
        // getGroupIds gets the requested group and an empty accumulator, and the list it returns
        // becomes the groupIds filter; without a groupId no group filter is set.
        if (StringUtil.isNotBlank(groupId)) {
            List<String> groupList = new ArrayList<>();
            groupList.add(groupId);
            ids = materialGroupService.getGroupIds(groupList, ids);
            page.put("groupIds", ids);
        }

        List<MaterialResponse> list = service.page(page);
        // Send counts are fetched in one grouped query for all ids on the page, then matched by
        // material id. Materials with no send record keep whatever useQuantity the page query gave
        // them.
        if(list != null && list.size() > 0){
            List<String> businessIdList = list.stream().map(MaterialResponse::getId).collect(Collectors.toList());
            List<MaterialSendRecord> recordList = materialSendRecordService.groupByMaterialIdList(businessIdList);
            Map<String, MaterialSendRecord> map = Collects.of(recordList).toMap(MaterialSendRecord::getMaterialId);
            for (MaterialResponse r : list){
                if (map.containsKey(r.getId())){
                    r.setUseQuantity(map.get(r.getId()).getQuantity());
                }
            }
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/material/sysPage")
    public RestResponse sysPage(HttpServletRequest request) {
        Page page = buildPage(request);
        page.eq("isDisplay", true);
        String groupId = request.getParameter("groupId");
        // The current account comes from the security context; its id decides which groups this
        // page may cover.
        SysAccount sysAccount = SecurityUtil.getSysAccount();
        String accountId = sysAccount.getId();
        List<String> ids = new LinkedList<>();
        List<String> groupList = new ArrayList<>();
        if (StringUtil.isNotBlank(groupId)) {
            // Looks up this account's binding for the requested group; the binding type picks how
            // the group filter is built.
            SysAccountMaterialGroup sysGroup = groupService
                    .select(JpaCriteria.builder().eq("groupId", groupId).eq("accountId", accountId));
            // The else branch runs when there is no binding or its type is "normal", and the plain
            // group is expanded. A "sys" binding is first widened through getBindIds. Any other
            // type leaves ids empty, so no group filter is applied.
            if (sysGroup != null && !StringUtil.equals(sysGroup.getType(), "normal")) {
                if (StringUtil.equals(sysGroup.getType(), "sys")) {
                    List<SysAccountMaterialGroup> materialGroups = new LinkedList<>();
                    materialGroups.add(sysGroup);
                    groupList = groupService.getBindIds(materialGroups, groupList, accountId);
                    ids = materialGroupService.getGroupIds(groupList, ids);
                }
            } else {
                groupList.add(groupId);
                ids = materialGroupService.getGroupIds(groupList, ids);
            }
        }
        // With no groupId, the account's sys groups are expanded instead. Duplicates are dropped
        // because several of them can lead to the same group id.
        if (StringUtil.isBlank(groupId) && StringUtil.isNotBlank(accountId)) {
            groupList = materialGroupService.getSysList(accountId);
            ids = materialGroupService.getGroupIds(groupList, ids);
            ids = ids.stream().distinct().collect(Collectors.toList());
        }

        // An empty id list adds no groupIds key, so the query is then not limited by group. Unlike
        // page, this endpoint does not fill in send counts.
        if (ids != null && ids.size() > 0) {
            page.put("groupIds", ids);
        }

        List<MaterialResponse> list = service.page(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/material/multiTextPage")
    public RestResponse multiTextPage(HttpServletRequest request) {
        Page page = buildPage(request);
        page.eq("isDisplay", true);
        // Differs from page in the empty ordering passed here and in loading quotes for every row.
        page.orderBy("");
        String groupId = request.getParameter("groupId");
        List<String> ids = new LinkedList<>();
        if (StringUtil.isNotBlank(groupId)) {
            List<String> groupList = new ArrayList<>();
            groupList.add(groupId);
            ids = materialGroupService.getGroupIds(groupList, ids);
            page.put("groupIds", ids);
        }
        List<MaterialResponse> list = service.page(page);
        page.setList(list);
        if(list != null && list.size() > 0){
            List<String> businessIdList = list.stream().map(MaterialResponse::getId).collect(Collectors.toList());
            List<MaterialSendRecord> recordList = materialSendRecordService.groupByMaterialIdList(businessIdList);
            Map<String, MaterialSendRecord> map = Collects.of(recordList).toMap(MaterialSendRecord::getMaterialId);
            // Quotes are read with one query per material on the page, while send counts come from
            // the single grouped query above.
            for (MaterialResponse response : list) {
                //获取素材引用信息
                List<MaterialQuote> materialQuoteList = quoteService.selectListByMaterialId(response.getId());
                response.setMaterialQuoteList(materialQuoteList);
                if (map.containsKey(response.getId())){
                    response.setUseQuantity(map.get(response.getId()).getQuantity());
                }
            }
        }
        return RestResponse.success(page);
    }

    @PostMapping("/api/admin/v1/material/addSingleContent")
    public RestResponse addSingleContent(@Valid @RequestBody MaterialSingleContentRequest singleContentRequest) {
        // Marked as a backstage material by the current user and hidden until shown with offShelf,
        // like materials added through insert.
        Material material = new Material();
        validate(singleContentRequest);
        singleContentRequest.setSource(MaterialSource.BACKSTAGE.value());
        singleContentRequest.setCreateBy(this.authenticationUser.getUser());
        singleContentRequest.setIsDisplay(false);
        // 先录入单页图文
        insertSingleContent(singleContentRequest);
        BeanUtils.copyProperties(singleContentRequest, material);
        // For single-content materials, name, content and image are taken from the stored single
        // content's title, info and icon URL.
        if(StringUtil.equals(singleContentRequest.getMark(),MaterialMark.SINGLE_CONTENT.value())){
            SingleContent singleContent = singleContentRequest.getSingleContent();
            material.setName(singleContent.getTitle());
            material.setContent(singleContent.getInfo());
            material.setImageUrl(singleContent.getIconUrl());
        }
        // 调用基类插入素材
        super.insert(material);
        // The id created by the insert is put back on the request so the caller can use it for
        // later updates.
        singleContentRequest.setId(material.getId());
        return RestResponse.success(singleContentRequest);
    }

    /**
     * Does nothing unless the mark is the single-content mark; other requests are left unchanged.
     */
    public void insertSingleContent(MaterialSingleContentRequest singleContentRequest){
        if(StringUtil.equals(singleContentRequest.getMark(),MaterialMark.SINGLE_CONTENT.value())){
            SingleContent singleContent = singleContentRequest.getSingleContent();
            // A fileId means the single content already exists, so it is updated under that id;
            // otherwise a new record is inserted and its id is read back below.
            if (StringUtil.isNotBlank(singleContentRequest.getFileId())){
                singleContent.setId(singleContentRequest.getFileId());
                singleContentService.updates(singleContent);
            } else {
                singleContentService.inserts(singleContent);
            }
            // The app code for the current app id forms part of the public link, next to the
            // server domain.
            String code = appService.getCodeByAppId(getAppId());
            singleContentRequest.setLink(String.format(SINGLE_CONTENT_URL
                    ,serverConfig.getDomain(),code,singleContent.getId()));
            singleContentRequest.setName(singleContent.getTitle());
            singleContentRequest.setRadarTitle(singleContent.getTitle());
            singleContentRequest.setImageUrl(singleContent.getIconUrl());
            singleContentRequest.setContent(singleContent.getInfo());
            // Storing the content id as fileId makes a later updateSingleContent update this
            // record instead of creating another.
            singleContentRequest.setFileId(singleContent.getId());
        }
    }


    @PostMapping("/api/admin/v1/material/updateSingleContent")
    public RestResponse updateSingleContent(@Valid @RequestBody MaterialSingleContentRequest singleContentRequest){
        Material material = new Material();
        validate(singleContentRequest);
        insertSingleContent(singleContentRequest);
        BeanUtils.copyProperties(singleContentRequest,material);
        // 调用基类修改方法
        super.update(material);
        return RestResponse.success(singleContentRequest);
    }

    @Override
    @PostMapping("/api/admin/v1/material/add")
    public RestResponse insert(@Valid @RequestBody Material vo) {
        validate(vo);
        // 添加素材的来源为 后台
        vo.setSource(MaterialSource.BACKSTAGE.value());
        vo.setCreateBy(this.authenticationUser.getUser());
        vo.setIsDisplay(false);
        if (vo.getIsRadar() == null) {
            vo.setIsRadar(false);
        }
        super.insert(vo);
        return RestResponse.success(vo);
    }

    @Override
    @PostMapping("/api/admin/v1/material/update")
    public RestResponse update(@Valid @RequestBody Material vo) {
        validate(vo);
        return super.update(vo);
    }

    @PostMapping("/api/admin/v1/material/delete")
    public RestResponse delete(@Valid @RequestBody MaterialRequest request) {
        // A null or empty id list is rejected with the message "ID不能为空" before the service is
        // called.
        List<String> ids = request.getIds();
        Shift.throwsIfInvalid(ids == null || ids.size() == 0, "ID不能为空");
        service.deleteMaterial(ids);
        return RestResponse.success("删除成功!");
    }

    @PostMapping("/api/admin/v1/material/moveGroup")
    public RestResponse moveGroup(@Valid @RequestBody MaterialRequest request) {
        // The same non-empty id check as delete; the target group id is passed to the service
        // unchecked.
        List<String> ids = request.getIds();
        Shift.throwsIfInvalid(ids == null || ids.size() == 0, "ID不能为空");
        service.moveGroup(ids, request.getGroupId());
        return RestResponse.success("操作成功!");
    }

    @PostMapping("/api/admin/v1/material/offShelf")
    public RestResponse offShelf(String id,Boolean isDisplay) {
        Material material = service.selectById(id);
        Shift.throwsIfNull(material, "素材不存在!");
        material.setIsDisplay(isDisplay);
        service.updateSelective(material);
        return RestResponse.success("操作成功!");
    }

    @PostMapping("/api/admin/v1/material/getLink")
    public RestResponse getLink(String id) {
        Material material = service.selectById(id);
        Shift.throwsIfNull(material, "素材不存在!");
        // A link stored for this material is returned as is, so the link and QR code are built
        // only once per material.
        MaterialLink materialLink = materialLinkService
                .select(JpaCriteria.builder().eq("materialId", id));
        if (materialLink == null) {
            // If the service gives a blank link nothing is stored, and the response body is null.
            String link = service.getLink(material);
            if (StringUtil.isNotBlank(link)) {
                String imgUrl = service.getQrCodeByLink(link);
                materialLink = new MaterialLink();
                materialLink.setLink(link);
                materialLink.setQrCodeUrl(imgUrl);
                materialLink.setMaterialId(id);
                materialLinkService.insert(materialLink);
            }
        }
        return RestResponse.success(materialLink);
    }
}
