/*
 * Converts an uploaded PPT into per-slide PNG images in the background and writes the resulting
 * comma-separated image URLs back to the database. Each convert2Images overload builds the full
 * PPT URL from the file server host plus the stored path and calls pptConvert2Images. It then
 * stores the list on the PPT row's slideImages and on a related row's images. pptConvert2Images
 * asks an external web-office endpoint for a zip of slide images and downloads it into a directory
 * named after the PPT id. It then unzips it there and uploads p1.png through pN.png in order. The
 * public methods are @Async, so when called through the Spring proxy they run off the caller's
 * thread and return no result or exception to it.
 */
package com.cyvedex.wxscrm.task;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.ZipUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroductionPpt;
import com.cyvedex.wxscrm.domain.CropBusinessCardStorationConfig;
import com.cyvedex.wxscrm.domain.CropCompanyIntroductionPpt;
import com.cyvedex.wxscrm.persistence.CropBusinessCardIntroductionMapper;
import com.cyvedex.wxscrm.persistence.CropCompanyMapper;
import com.cyvedex.wxscrm.service.CropBusinessCardIntroductionPptService;
import com.cyvedex.wxscrm.service.CropBusinessCardStorationConfigService;
import com.cyvedex.wxscrm.service.CropCompanyIntroductionPptService;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * ppt转图片
 */
@Component
public class Ppt2ImagesTask {
    private static final Logger log = LoggerFactory.getLogger(Ppt2ImagesTask.class);

    /**
     * Office365 应用id
     */
    private String webOfficeAppId = "YOUR_WEB_OFFICE_APP_ID";

    /**
     * 系配置信息服务
     */
    @Autowired
    private CropBusinessCardStorationConfigService businessCardStorationConfigService;

    /**
     * PPT资料服务
     */
    @Autowired
    private CropBusinessCardIntroductionPptService pptService;

    /**
     * Updates slideImages on company PPT rows; the employee overload uses pptService instead.
     */
    @Autowired
    private CropCompanyIntroductionPptService companyPptService;

    /**
     * Receives the images update for every business card introduction row matching the PPT's
     * userId.
     */
    @Autowired
    private CropBusinessCardIntroductionMapper businessCardIntroductionMapper;

    /**
     * Receives the images update for the company row whose id equals the PPT's companyId.
     */
    @Autowired
    private CropCompanyMapper companyMapper;

    /** 文件服务器 */
    @Autowired
    private FileServerService fileServerService;

    /**
     * Supplies the web-office.base-url property that prefixes the slide-zip request URL.
     */
    @Autowired
    private Environment env;

    /**
     * 员工名片资料ppt转图片文件异步
     */
    @Async
    public void convert2Images(CropBusinessCardIntroductionPpt ppt, FileServer server) {
        String host = server.getHost();
        String url = ppt.getUrl();
        // Plain concatenation with no separator added, so either host or url must supply the slash
        // between them.
        String pptHttpUrl = host + url;
        String pptName = ppt.getName();
        String pptId = ppt.getId();
        String images = pptConvert2Images(pptHttpUrl, pptName, pptId);

        // 更新ppt
        CropBusinessCardIntroductionPpt param = new CropBusinessCardIntroductionPpt();
        // A fresh object is built instead of reusing ppt, so only id and slideImages are populated
        // for the update.
        param.setId(ppt.getId());
        param.setSlideImages(images);
        pptService.updateSelective(param);

        log.error("ppt已更新");

        // 更新成员名片资料
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("userId", ppt.getUserId())
                .set("images", images);

        // The criteria matches on userId alone, so every introduction row of that user gets this
        // PPT's image list.
        businessCardIntroductionMapper.updateSelective(criteria);

        log.error("成员名片资料已更新");
    }

    /**
     * 企业资料ppt转图片文件异步
     */
    @Async
    public void convert2Images(CropCompanyIntroductionPpt ppt, FileServer server) {
        String host = server.getHost();
        String url = ppt.getUrl();
        String pptHttpUrl = host + url;
        String pptName = ppt.getName();
        String pptId = ppt.getId();
        // Converts the same way as the employee overload; only the rows it updates differ.
        String images = pptConvert2Images(pptHttpUrl, pptName, pptId);

        // 更新ppt
        CropCompanyIntroductionPpt param = new CropCompanyIntroductionPpt();
        param.setId(ppt.getId());
        param.setSlideImages(images);
        companyPptService.updateSelective(param);

        log.error("ppt已更新");

        // 更新企业资料
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("id", ppt.getCompanyId())
                .set("images", images);

        // Matches by the PPT's companyId, so the company row takes the image list of the latest
        // converted PPT.
        companyMapper.updateSelective(criteria);

        log.error("企业资料已更新");
    }

    /**
     * ppt文件转为图片
     */
    private String pptConvert2Images(String pptHttpUrl, String pptName, String pptId) {
        log.error("ppt cos链接：{}", pptHttpUrl);

        // 获取weboffice365的提取ppt图片zip包链接
        String slideImagesZipDownloadUrl = createSlideImagesZipDownloadUrl(pptHttpUrl);
        log.error("weboffice365提取图片链接：{}", slideImagesZipDownloadUrl);

        // 获取图片zip包下载到本地目录
        CropBusinessCardStorationConfig storationConfig = businessCardStorationConfigService.ensure();
        // dir is joined to pptId without a separator, so the configured directory must end with a
        // slash; dir "/data/zip/" and id "42" give "/data/zip/42/".
        String dir = storationConfig.getPptSlideImagesZipDir();
        log.error("weboffice365图片zip包下载文件目录：{}", dir);
        // 本地目录以pptId命名
        String localZipDirPath = dir + pptId + "/";
        // getName keeps only the last path segment, so a PPT named "a/b" yields "b.zip" and the
        // download stays inside localZipDirPath.
        String localZipFileName = new File(pptName + ".zip").getName();
        FileUtil.downloadFile(slideImagesZipDownloadUrl, localZipFileName, localZipDirPath);
        log.error("weboffice365图片zip包下载完毕");

        // 解压zip包
        File zipFile = new File(localZipDirPath + localZipFileName);
        // Unzips into the same directory the zip was downloaded to, so the PNG files end up beside
        // the zip file.
        ZipUtil.unZip(zipFile, localZipDirPath);
        // 获得解压后的所有png文件
        File unzipDestDir = new File(localZipDirPath);
        // The filtered list is used only for its length, which sets how many slides are uploaded.
        File[] slideImageFiles = unzipDestDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".png");
            }
        });
        log.error("weboffice365图片zip包解压完毕");

        // 按p1.png、p2.png……的顺序上传到cos
        FileServer defaultFileServer = fileServerService.ensure();
        StringBuffer imagesBuffer = new StringBuffer();
        int pngFileQuantity = slideImageFiles.length;
        // The loop rebuilds names p1.png to pN.png from the count instead of walking the listed
        // files, so uploads follow slide order; three PNG files upload p1, p2, p3 in that order.
        // It relies on the extracted slides being named that way without gaps.
        for (int index = 1; index <= pngFileQuantity; index++) {
            File pngFile = new File(localZipDirPath + "p" + index +".png");
            // Each image gets a new random name that does not depend on its slide number.
            String fileName = SequenceUtil.createUuid() + ".png";
            // The "crop-business-card" folder argument is the same for both overloads, including
            // company PPTs.
            String cosUrl = FileUploadUtil.upload2Cos(pngFile, "crop-business-card", fileName, defaultFileServer);
            imagesBuffer.append(cosUrl).append(",");
            log.error("第{}张图片上传cos完毕", index);
        }

        // 去掉末尾的逗号
        String images = StringUtil.deleteLastCharAndToString(imagesBuffer);
        return images;
    }

    /**
     * 创建提取ppt图片包的链接
     */
    private String createSlideImagesZipDownloadUrl(String pptHttpUrl) {
        // The PPT link is added as the last query parameter, URL-encoded as UTF-8.
        try {
            // Encoding keeps the PPT URL's own ? and & characters from being read as parameters of
            // the outer request.
            return env.getProperty("web-office.base-url") + "/?i=" + webOfficeAppId +"&info=1&words=100&p=1&furl=" + URLEncoder.encode(pptHttpUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so the checked exception is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
