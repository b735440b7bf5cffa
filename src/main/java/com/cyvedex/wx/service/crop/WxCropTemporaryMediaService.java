package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropTemporaryMedia;
import com.cyvedex.wx.persistence.crop.WxCropTemporaryMediaMapper;
import com.cyvedex.wx.service.CropWxService;
import com.simple.mybatis.JpaCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;

/**
 * Files (by address) uploaded to the host as temporary media for a use of them (source row to target row),
 * with the media id the host gave and when it expires (three days after the upload).
 */
@Service
public class WxCropTemporaryMediaService extends BaseService<WxCropTemporaryMedia> {

    private static final Logger log = LoggerFactory.getLogger(WxCropTemporaryMediaService.class);
    /** How long the host keeps temporary media. */
    public static final long MEDIA_LIFETIME_MS = 3L * 24 * 3600 * 1000;

    @Autowired
    private WxCropTemporaryMediaMapper mapper;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Override
    public CrudMapper<WxCropTemporaryMedia> getMapper() {
        return mapper;
    }

    /** Uploads the file for this use (replacing the use's earlier file) and keeps its media id. */
    public void refreshTemporaryMediaReference(String appId, String sourceTable, String sourceId, String targetTable,
                                               String targetId, String fileUrl, Boolean fileUrlSensitive) {
        WxCropTemporaryMedia media = mapper.select(JpaCriteria.builder().eq("sourceId", sourceId).eq("targetId", targetId));
        boolean isNew = media == null;
        if (isNew) {
            media = new WxCropTemporaryMedia();
            media.setId(GuidGenerator.generate());
            media.setSourceId(sourceId);
            media.setTargetId(targetId);
            media.setCreateTime(new Date());
        }
        media.setAppId(appId);
        media.setSourceTable(sourceTable);
        media.setTargetTable(targetTable);
        media.setFileUrl(fileUrl);
        media.setFileUrlSensitive(fileUrlSensitive);
        media.setType("image");
        media.setIsDeleted(false);
        upload(media);
        if (isNew) {
            mapper.insert(media);
        } else {
            mapper.update(media);
        }
    }

    /** Uploads the media's file again and stamps the new media id and expiry on it (not saved). */
    public void upload(WxCropTemporaryMedia media) {
        String accessToken = cropWxService.getCropAppAccessToken(media.getAppId());
        Path file = null;
        try (InputStream in = new URL(media.getFileUrl()).openStream()) {
            file = Files.createTempFile("wx-media-", ".tmp");
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            String path = new URL(media.getFileUrl()).getPath();
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            int dot = fileName.lastIndexOf('.');
            UploadTemporaryMediaResponse response = wechatCronHelper.uploadTemporaryMedia(accessToken, media.getType(),
                    dot > 0 ? fileName.substring(0, dot) : fileName, file.toString());
            Date now = new Date();
            media.setMediaId(response.getMediaId());
            media.setExpireTime(new Date(now.getTime() + MEDIA_LIFETIME_MS));
            media.setUpdateTime(now);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("temporary media upload failed: "
                    + (Boolean.TRUE.equals(media.getFileUrlSensitive()) ? media.getId() : media.getFileUrl()), e);
        } finally {
            if (file != null) {
                try {
                    Files.deleteIfExists(file);
                } catch (java.io.IOException e) {
                    log.warn("temp file {} not deleted", file);
                }
            }
        }
    }

    /** The media id of the file for this use, or null. */
    public String selectMediaId(String sourceId, String targetId) {
        WxCropTemporaryMedia media = mapper.select(JpaCriteria.builder().eq("sourceId", sourceId).eq("targetId", targetId)
                .eq("isDeleted", false));
        return media == null ? null : media.getMediaId();
    }
}
