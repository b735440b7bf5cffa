package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.VodFile;
import com.cyvedex.wx.model.VodPlaySignature;
import com.cyvedex.wx.persistence.VodFileMapper;
import com.simple.mybatis.JpaCriteria;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.net.URI;
import java.util.UUID;

/**
 * Videos kept on the cloud video-on-demand service, and the signatures that let a player fetch them (key
 * anti-leech: sign = md5(key + dir + t + rlimit + us), with the key of the setting wx.vod.play-key).
 */
@Service
public class VodFileService extends BaseService<VodFile> {

    @Autowired
    private VodFileMapper mapper;

    @Value("${wx.vod.play-key:}")
    private String playKey;
    /** How long a signature stays valid, in seconds. */
    @Value("${wx.vod.play-expire-seconds:86400}")
    private long expireSeconds;
    /** How many different addresses may play with one signature. */
    @Value("${wx.vod.play-ip-limit:3}")
    private int ipLimit;

    @Override
    public CrudMapper<VodFile> getMapper() {
        return mapper;
    }

    /** The signature for playing the video of the file id; its directory is that of the video's address. */
    public VodPlaySignature getVodPlaySignature(String fileId) {
        VodFile file = mapper.select(JpaCriteria.builder().eq("fileId", fileId));
        String dir = "/" + fileId + "/";
        if (file != null && file.getUrl() != null) {
            String path = URI.create(file.getUrl()).getPath();
            dir = path.substring(0, path.lastIndexOf('/') + 1);
        }
        VodPlaySignature signature = new VodPlaySignature();
        signature.setT(Long.toHexString(System.currentTimeMillis() / 1000 + expireSeconds));
        signature.setRlimit(ipLimit);
        signature.setUs(UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        signature.setSign(DigestUtils.md5Hex(playKey + dir + signature.getT() + signature.getRlimit() + signature.getUs()));
        return signature;
    }
}
