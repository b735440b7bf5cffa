/*
 * Gives material rows a WeChat temporary media ID and stores it with an expiry time. It downloads
 * each material into a local /upload directory and uploads it through WechatCronHelper.
 * Implementors supply only getMapper, and the other helpers fetch Spring beans from SpringUtil on
 * every call. The scheduled path is updateMediaId(), which renews each undeleted row expiring
 * today through updateMediaId(T, Date), getMediaId and uploadTemporaryMedia in turn. getMediaId
 * also fills a blank appId and fileName on the object it is given, so a later save stores those
 * defaults.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.util.DateUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.wx.model.VodPlaySignature;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.VodFileService;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.enums.MaterialType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface IMaterialService<T extends Material>{
    CrudMapper<T> getMapper();
    default Logger getLog(){
        return LoggerFactory.getLogger(IMaterialService.class);
    }
    default VodFileService getVodFileService(){
        return SpringUtil.getBean(VodFileService.class);
    }

    default AuthenticationUser getAuth() {
        return SpringUtil.getBean(AuthenticationUser.class);
    }

    default FileServerService getFileServerService(){
        return SpringUtil.getBean(FileServerService.class);
    }

    default WechatCronHelper getWechatCronHelper(){
        return SpringUtil.getBean(WechatCronHelper.class);
    }

    default CropAppService getCropAppService(){
        return SpringUtil.getBean(CropAppService.class);
    }
    default CropWxService getCropWxService(){
        return SpringUtil.getBean(CropWxService.class);
    }
    /**
     * Matches rows whose mediaIdExpireTime lies between the string DateUtil.toDateString gives for
     * now and that same string with " 23:59:59" appended, skipping soft-deleted rows.
     */
    default List<T> selectListForExpireMedia(){
        String date = DateUtil.toDateString(new Date());
        JpaCriteria criteria = JpaCriteria.builder()
                .between("mediaIdExpireTime",date, date + " 23:59:59")
                .eq("isDeleted",false);
        return getMapper().selectList(criteria);
    }
    /**
     * The new expiry is computed once as now plus three days, so every row renewed in one run gets
     * the same timestamp; a null list from the mapper renews nothing.
     */
    default void updateMediaId(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, 3);
        List<T> list = selectListForExpireMedia();
        if(list != null){
            for(T t : list){
                updateMediaId(t, cal.getTime());
            }
        }
    }

    /**
     * Returns the mapper's update count, or 0 when no media ID came back or any step threw; the
     * exception is logged and swallowed, so one failing row does not stop the loop in
     * updateMediaId().
     */
    default int updateMediaId(T t, Date date) {
        try {
            if (org.apache.commons.lang3.StringUtils.equals(t.getType(), MaterialType.VIDEO.value())) {
                // 获取视频播放签名
                VodPlaySignature signature = getVodFileService().getVodPlaySignature(t.getFileId());
                // The signature fields are appended as a query string so getMediaId downloads the
                // video from a signed URL; getMediaId cuts everything from the first "?" off again
                // before the row is saved.
                StringBuffer buffer = new StringBuffer();
                buffer.append("?t=").append(signature.getT())
                        .append("&rlimit=").append(signature.getRlimit())
                        .append("&us=").append(signature.getUs())
                        .append("&sign=").append(signature.getSign());
                t.setVideoUrl(t.getVideoUrl() + buffer.toString());
            }
            String mediaId = getMediaId(t);
            if(StringUtils.isNotBlank(mediaId)){
                t.setMediaId(mediaId);
                // The passed date replaces the three-day expiry getMediaId has already set on the
                // object.
                t.setMediaIdExpireTime(date);
                return getMapper().update(t);
            }
        } catch (Exception e) {
            getLog().error("更新 mediaId -> 對象id ：{}  出錯 ", t.getId(), e);
        }
        return 0;
    }

    /**
     * Returns null without uploading when no access token comes back for the app ID, and then
     * leaves mediaIdExpireTime untouched. Image, image-text and program types upload imageUrl
     * under the file server host as "image", file types upload file the same way as "file", and
     * video uploads videoUrl as given as "video"; any other type yields null but still gets an
     * expiry of now plus three days.
     */
    default String getMediaId(Material vo) {
        if (StringUtils.isBlank(vo.getAppId())) {
            vo.setAppId(getAuth().getAppId());
        }
        if (StringUtils.isBlank(vo.getFileName())) {
            vo.setFileName(vo.getName());
        }
        FileServer fileServer = getFileServerService().ensure();
        String mediaId = null;
        String accessToken = getCropWxService().getCropAppAccessToken(vo.getAppId());
        if (StringUtils.isNotBlank(accessToken)) {
            String materialType = vo.getType();
            String materialId = vo.getId();
            if (StringUtils.equalsIgnoreCase(MaterialType.IMAGE.value(), materialType) ||
                    StringUtils.equalsIgnoreCase(MaterialType.IMAGE_TEXT.value(), materialType)
                    || StringUtils.equalsIgnoreCase(MaterialType.PROGRAM.value(), materialType)) {
                mediaId = uploadTemporaryMedia(accessToken, "image", vo.getFileName(), materialId,fileServer.getHost() + vo.getImageUrl());
            } else if (StringUtils.equalsIgnoreCase(MaterialType.FILE.value(), materialType)) {
                mediaId = uploadTemporaryMedia(accessToken, "file", vo.getFileName(), materialId, fileServer.getHost() + vo.getFile());
            } else if (StringUtils.equalsIgnoreCase(MaterialType.VIDEO.value(), materialType)) {
                String videoUrl = vo.getVideoUrl();
                mediaId = uploadTemporaryMedia(accessToken, "video", vo.getFileName(), materialId,vo.getVideoUrl());
                // Only the video URL is trimmed, and only after its upload, so a URL ending
                // "/v.mp4?t=1" is stored back ending "/v.mp4".
                if (videoUrl.indexOf("?") > -1) {
                    videoUrl = videoUrl.substring(0, videoUrl.indexOf("?"));
                    vo.setVideoUrl(videoUrl);
                }
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, 3);
            vo.setMediaIdExpireTime(cal.getTime());
        }
        return mediaId;
    }

    /**
     * Returns null when materialUrl is blank. The local name is fileName plus the URL text from
     * its last dot, cut at the first "?": fileName "report" with a URL ending "/b.pdf?x=1" gives
     * "report.pdf". A URL without any dot makes substring throw. A blank upload type becomes
     * "image".
     */
    default String uploadTemporaryMedia(String accessToken,
                                        String type,
                                        String fileName,
                                        String id,
                                        String materialUrl) {
        String mediaId = null;
        if (StringUtils.isNotBlank(materialUrl)) {
            String file = fileName + materialUrl.substring(materialUrl.lastIndexOf("."));
            if (file.indexOf("?") > -1) {
                file = file.substring(0, file.indexOf("?"));
            }
            Path uploadDir = Paths.get("/upload").toAbsolutePath().normalize();
            // A name that normalizes to a path outside /upload, such as one containing "../", is
            // rejected before any download happens.
            if (!uploadDir.resolve(file).normalize().startsWith(uploadDir)) {
                throw new IllegalArgumentException("invalid material file name: " + file);
            }
            getLog().error("uploadTemporaryMedia  materialUrl ------------------> {}，file ：{}    ",materialUrl,file);
            try {
                FileUtil.downloadFile(materialUrl, file, "/upload");
                type = StringUtils.isBlank(type) ? "image" : type;
                UploadTemporaryMediaResponse mediaResponse = getWechatCronHelper().
                        uploadTemporaryMedia(accessToken, type, fileName, "/upload/" + file);
                mediaId = mediaResponse.getMediaId();
            } finally {
                try {
                    Files.deleteIfExists(uploadDir.resolve(file));
                } catch (IOException e) {
                    getLog().warn("delete local material file failed: {}", file, e);
                }
            }
        }
        return mediaId;
    }
}
