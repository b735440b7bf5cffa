/*
 * Mobile endpoints for speechcraft materials, built on MaterialSupportController. get loads one
 * item, optionally swaps in the member's own content, attaches its groups and the caller's member
 * and customer ids, then runs the inherited replace step. page resolves underscore-joined search
 * word ids into names. update requires member and customer ids before delegating to the inherited
 * updateMaterialUser, and updateMediaId stores a media id with a time three days ahead.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wxscrm.controller.admin.MaterialSupportController;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.domain.MaterialUser;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.model.response.SpeechcraftResponse;
import com.cyvedex.wxscrm.service.MaterialSearchWordService;
import com.cyvedex.wxscrm.service.MaterialUserService;
import com.cyvedex.wxscrm.service.SpeechcraftGroupService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 话术Controller
 */

@RestController
@RequestMapping("/api/v1/speechcraft")
public class SpeechcraftController extends MaterialSupportController<Speechcraft> {
    @Autowired
    private SpeechcraftService service;
    @Autowired
    private SpeechcraftGroupService speechcraftGroupService;
    @Autowired
    private MaterialUserService materialUserService;
    @Autowired
    private MaterialSearchWordService materialSearchWordService;

    @Override
    public CrudService<Speechcraft> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(Material vo) {
        Speechcraft speechcraft = service.selectById(vo.getId());
        if (Objects.nonNull(speechcraft)) {
            // 是否需要关联成员话术
            int replaceScope =  Optional.ofNullable(speechcraft.getReplaceScope()).orElse(0);
            if (replaceScope > 0) {
                // wxCropUserService is inherited from the superclass. The request's userId is
                // resolved to the member record, and the MaterialUser lookup uses that record's id
                // rather than the raw userId; when there is no member or no member copy, the
                // shared content stays.
                WxCropUser wxCropUser = wxCropUserService.selectByUserId(vo.getUserId());
                if (wxCropUser != null) {
                    MaterialUser materialUser = materialUserService.selectByUserIdAndMaterialId(wxCropUser.getId(), vo.getId());
                    if (materialUser != null) {
                        speechcraft.setContent(materialUser.getContent());
                    }
                }
            }
            List<SpeechcraftGroup> speechcraftGroupList = speechcraftGroupService.selectListBySpeechcraftId(vo.getId());
            speechcraft.setSpeechcraftGroupList(speechcraftGroupList);
            // Member and customer ids are set before replace(speechcraft), so the object it
            // receives carries them.
            speechcraft.setUserId(vo.getUserId());
            speechcraft.setCustomerId(vo.getCustomerId());
            replace(speechcraft);
        }
        return RestResponse.success(speechcraft);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        List<SpeechcraftResponse> lists = service.page(page);
        page.setList(lists);
        if (lists != null && lists.size() > 0) {
            // All search words are loaded once per request into an id-to-name map, and only when
            // the page has rows.
            Map<String,String> wordMap = new HashMap<>();
            List<MaterialSearchWord> wordList = materialSearchWordService.selectListAll();
            if (wordList != null && wordList.size() > 0) {
                for (MaterialSearchWord word : wordList) {
                    wordMap.put(word.getId(), word.getName());
                }
            }
            for (SpeechcraftResponse sf : lists) {
                String searchWordId = sf.getSearchWordId();
                if (StringUtils.isNotBlank(searchWordId)) {
                    List<String> searchWordList = new ArrayList<>();
                    // searchWordId holds ids joined by underscores, and each id maps to its name;
                    // an id missing from the map adds null. Example: "w1_w2" with only w1 known
                    // gives [name of w1, null].
                    for (String wordId : searchWordId.split("_")) {
                        searchWordList.add(wordMap.get(wordId));
                    }
                    sf.setSearchWordList(searchWordList);
                }
            }
        }
        return RestResponse.success(page);
    }

    @Override
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody Speechcraft vo) {
        // Both ids must be non-blank before the inherited member-material update runs.
        Shift.throwsIfBlank(vo.getUserId(), "成员ID不能为空");
        Shift.throwsIfBlank(vo.getCustomerId(), "客户ID不能为空");
        int result = super.updateMaterialUser(vo);
        return responseByRows(result);
    }

    @PostMapping("/updateMediaId")
    public RestResponse updateMediaId(Speechcraft vo) {
        // The time is now plus three calendar days at the same time of day, and it is passed with
        // the speechcraft to the service.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, 3);
        int result = service.updateMediaId(vo, cal.getTime());
        return responseByRows(result);
    }

    @GetMapping("/test")
    public RestResponse test() {
        // Calls the service's no-argument updateMediaId overload and reports success.
        service.updateMediaId();
        return RestResponse.success("刷新成功");
    }
}
