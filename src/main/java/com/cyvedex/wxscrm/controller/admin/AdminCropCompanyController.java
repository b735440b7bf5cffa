/*
 * Admin endpoints for the single company profile of each app: reading it with its tags, creating
 * it once, updating it, and uploading an introduction PPT or PDF. The profile is keyed by appId,
 * so insert refuses a second profile while update and upload require an existing one. Both insert
 * and update cap the tag count at maxCompanyTagQuantity. Update copies changes to member business
 * cards through CropBusinessCardMapper, matched by companyId. An uploaded presentation is stored
 * on a file server, recorded through CropCompanyIntroductionPptService and passed to
 * Ppt2ImagesTask for conversion to images.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.domain.CropCompanyIntroductionPpt;
import com.cyvedex.wxscrm.domain.CropCompanyTag;
import com.cyvedex.wxscrm.model.request.CropCompanyRequest;
import com.cyvedex.wxscrm.model.request.CropCompanyTagRequest;
import com.cyvedex.wxscrm.model.response.CropCompanyResponse;
import com.cyvedex.wxscrm.persistence.CropBusinessCardMapper;
import com.cyvedex.wxscrm.service.CropBusinessCardStorationConfigService;
import com.cyvedex.wxscrm.service.CropCompanyIntroductionPptService;
import com.cyvedex.wxscrm.service.CropCompanyService;
import com.cyvedex.wxscrm.service.CropCompanyTagService;
import com.cyvedex.wxscrm.task.Ppt2ImagesTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 企业企业管理(CropCompany)表控制层
 *
 */
@Validated
@RestController
public class AdminCropCompanyController extends SimpleController {

    @Autowired
    private CropCompanyService service;

    @Autowired
    private CropCompanyTagService companyTagService;

    @Autowired
    private FileServerService fileServerService;

    @Autowired
    private StorableService storableService;

    @Autowired
    private CropCompanyIntroductionPptService pptService;

    @Autowired
    private Ppt2ImagesTask pptTask;

    @Autowired
    private CropBusinessCardStorationConfigService businessCardStorationConfigService;

    @Autowired
    private CropBusinessCardMapper businessCardMapper;
    
    /**
     * Upper limit on tags per company, checked in both insert and update: a request with 7 tags is
     * rejected and one with 6 passes.
     */
    private int maxCompanyTagQuantity = 6;

    @GetMapping("/api/admin/v1/crop-company/get")
    public RestResponse get() {
        String appId = super.getAppId();
        CropCompany companyDb = service.selectByAppId(appId);
        // A missing profile is returned as a success with null data, not as an error.
        if (companyDb == null) {
            return RestResponse.success(null);
        }
        List<CropCompanyTag> tagDbList = companyTagService.selectListByCompanyId(companyDb.getId());
        CropCompanyResponse response = new CropCompanyResponse(companyDb, tagDbList);
        storableService.assembleHost(response);
        return RestResponse.success(response);
    }

    @PostMapping("/api/admin/v1/crop-company/insert")
    public RestResponse insert(@Validated @RequestBody CropCompanyRequest request) {
        // Any WegoException raised inside this block is turned into an error response instead of
        // propagating.
        try {
            // 是否已经存在企业资料了
        	String appId = super.getAppId();
            CropCompany companyDb = service.selectByAppId(appId);
            // Only one profile may exist per appId, so a second insert is rejected before any row
            // is written.
            Checker.checkCondition(companyDb != null, "不可重复创建企业资料");

            // The new company stores the id of the file server that fileServerService.ensure()
            // returns.
            FileServer server = fileServerService.ensure();
            CropCompany company = new CropCompany();
            BaseDomainUtil.initBaseDomain(company, super.getAppId());
            company.setCover(request.getCover());
            company.setName(request.getName());
            company.setLogo(request.getLogo());
            company.setAddress(request.getAddress());
            company.setIntroduction(request.getIntroduction());
            company.setTel(request.getTel());
            company.setImages(request.getImages());
            company.setServerId(server.getId());
            // 视频资料
            company.setVideoCover(request.getVideoCover());
            company.setVideoId(request.getVideoId());
            company.setVideoUrl(request.getVideoUrl());

            // 批量完善标签
            List<CropCompanyTagRequest> tagRequestList = request.getTags();
            if(Checker.listNotEmpty(tagRequestList)) {
            	int size = tagRequestList.size();
            	Checker.checkCondition(size > maxCompanyTagQuantity, "最多只能设置" + maxCompanyTagQuantity + "个企业标签");
                List<CropCompanyTag> tags = new ArrayList<>(size);
                // Sort numbers count down from the list size, so the first tag in the request gets
                // the highest number; three tags receive 3, 2 and 1.
                int sortNumber = tagRequestList.size();
                for (CropCompanyTagRequest tagRequest : tagRequestList) {
                    CropCompanyTag tag = new CropCompanyTag();
                    BaseDomainUtil.initBaseDomain(tag, appId);
                    // Each tag reads company.getId() after initBaseDomain has run on the company,
                    // even though the company row itself is inserted only after the tags.
                    tag.setCompanyId(company.getId());
                    tag.setName(tagRequest.getName());
                    tag.setPhraseQuantity(0);
                    tag.setSortNumber(sortNumber--);
                    tags.add(tag);
                }
                // The tags are written in one batch before service.insert(company).
                companyTagService.insertBatch(tags);
            }
            // 创建企业资料
            service.insert(company);
            return RestResponse.success("创建成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/admin/v1/crop-company/update")
    public RestResponse update(@Validated @RequestBody CropCompanyRequest request) {
        try {
            // 是否已经存在企业资料了
            String appId = super.getAppId();
            CropCompany companyDb = service.selectByAppId(appId);
            Checker.checkCondition(companyDb == null, "企业资料不存在，请先创建");

            CropCompany param = new CropCompany();
            // param carries only the stored id and the request values; companyDb is kept unchanged
            // so the comparisons below can use the old logo and name.
            param.setId(companyDb.getId());
            param.setCover(request.getCover());
            param.setName(request.getName());
            param.setLogo(request.getLogo());
            param.setAddress(request.getAddress());
            param.setIntroduction(request.getIntroduction());
            param.setTel(request.getTel());
            param.setImages(request.getImages());
           	// 视频资料
            param.setVideoCover(request.getVideoCover());
            param.setVideoId(request.getVideoId());
            param.setVideoUrl(request.getVideoUrl());

            List<CropCompanyTagRequest> tagRequestList = request.getTags();
            // The tag count is checked only for a non-empty list; refreshCompanyTag below is
            // called whatever list was sent, including null or empty.
            if(Checker.listNotEmpty(tagRequestList)) {
            	int size = tagRequestList.size();
            	Checker.checkCondition(size > maxCompanyTagQuantity, "最多只能设置" + maxCompanyTagQuantity + "个企业标签");
            }
            // 刷新标签
            companyTagService.refreshCompanyTag(tagRequestList, companyDb.getId(), appId);
            // 更新所有的成员名片地址
            if (Checker.isTruthy(request.getSynchronizeBusinessCard())) {
                // Card addresses are overwritten with the request address only when
                // synchronizeBusinessCard is truthy; otherwise cards keep their own addresses.
                JpaCriteria criteria = JpaCriteria.builder();
                criteria.set("address", request.getAddress());
                criteria.eq("companyId", companyDb.getId());
                businessCardMapper.updateSelective(criteria);
            }
            // 更新所有名片的，logo、公司名称
            boolean updateBusinessCard = !StringUtil.equals(companyDb.getLogo(), request.getLogo()) || !StringUtil.equals(companyDb.getName(), request.getName());
            // If either the logo or the name differs from the stored value, both company and
            // companyLogo are written to every card of this company. For example, a name change
            // with the same logo still rewrites the logo.
            if (updateBusinessCard) {
                JpaCriteria criteria = JpaCriteria.builder();
                criteria.set("company", request.getName());
                criteria.set("companyLogo", request.getLogo());
                criteria.eq("companyId", companyDb.getId());
                businessCardMapper.updateSelective(criteria);
            }
            // 更新企业资料
            service.updateSelective(param);
            return RestResponse.success("创建成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }
    
    /**
	 * 上传企业介绍PPT，并自动更新企业的介绍PPT图片
	 * @throws IOException 上传异常
	 */
    @PostMapping("/api/admin/v1/crop-company/upload-ppt")
	public RestResponse uploadPptAndUpdateIntroductionImages(@RequestParam(name = "file", required = false) MultipartFile file) throws IOException {
		// Any WegoException raised by the checks or the services below is returned as an error
		// response, while an IOException from reading the upload still propagates.
		try {
			// A missing or zero-byte file is rejected before anything else.
			Checker.checkCondition(file == null || file.getSize() == 0, "文件不能为空");
            // 必须是已存在的企业资料
            CropCompany companyDb = service.selectByAppId(super.getAppId());
            // The company must exist before the file server is resolved and anything is uploaded.
            Checker.checkCondition(companyDb == null, "企业资料不存在，请先创建");
			// 校验并获取服务空间
			FileServer server = businessCardStorationConfigService.ensureWebOffice365FileServer();
			// 获取随机文件名
			String originalFileName = file.getOriginalFilename();
			int index = originalFileName.lastIndexOf(".");
			// index <= 0 rejects names with no dot and names that begin with the dot: "deck" gives
			// -1 and ".pptx" gives 0, so both fail.
			Checker.checkCondition(index <= 0, "文件名称不正确");
			// The extension keeps its dot and is lower-cased, so "Deck.PPTX" yields ".pptx" and
			// passes the allowed list of .ppt, .pptx and .pdf.
			String subfix = originalFileName.substring(index).toLowerCase();
			Checker.checkCondition(!StringUtil.in(subfix, ".ppt", ".pptx", ".pdf"), "文件类型不正确");
			// The file is stored under a fresh UUID plus the original extension, and the original
			// file name is kept only in the ppt record.
			String randonFileName = SequenceUtil.createUuid() + subfix;
			// 上传文件
			String formattedPath = FileUploadUtil.upload2Cos(file.getInputStream(),"crop-business-card", randonFileName,server);
			// 组建返回数据
			Map<String, Object> json = new HashMap<>();
			// The returned map holds the uploaded path and the server host separately, and the
			// same path is saved in the ppt record.
			json.put("url", formattedPath);
			json.put("host", server.getHost());
			// 保存至数据，记录上传的PPT文件
			CropCompanyIntroductionPpt ppt = new CropCompanyIntroductionPpt();
			ppt.setAppId(super.getAppId());
			ppt.setCreateTime(new Date());
			ppt.setId(SequenceUtil.createUuid());
			ppt.setName(originalFileName);
			ppt.setServerId(server.getId());
			ppt.setUrl(formattedPath);
			ppt.setCompanyId(companyDb.getId());
			// The ppt record is saved before conversion starts, and the conversion task receives
			// that record together with the same server used for the upload.
			pptService.insert(ppt);
			// 将PPT转换为图片
			pptTask.convert2Images(ppt,server);
			// 返回上传PPT地址
			return RestResponse.success(json);
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
}
