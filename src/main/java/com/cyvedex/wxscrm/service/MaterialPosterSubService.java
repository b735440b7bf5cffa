/*
 * Writes and removes the sub-entries of poster materials and their style rows, and uploads base64
 * poster images to object storage. insertPostSubs inserts each style row before its sub, so the
 * sub can store the generated style id. deleteByMId reads those style ids before deleting the
 * subs, because the link between them is gone once the subs are deleted. updatePoster updates the
 * material row itself and first turns the request's link into an uploaded image URL through
 * uploadBase64.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.model.request.PosterRequest;
import com.cyvedex.wxscrm.persistence.MaterialPosterSubMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

import java.util.Base64;

@Service
public class MaterialPosterSubService extends BaseService<MaterialPosterSub> {

    @Autowired
    private MaterialPosterSubMapper mapper;

    @Autowired
    private MaterialPosterSubStyleService subStyleService;

    @Autowired
    private Environment env;

    private final Logger logger = LoggerFactory.getLogger(MaterialPosterSubService.class);

    @Override
    public CrudMapper<MaterialPosterSub> getMapper() {
        return mapper;
    }


    /**
     * Every entry must carry a style object. The style row and the sub row each get a fresh GUID,
     * the same appId, the current time and isDeleted false. An empty list inserts nothing.
     */
    public void insertPostSubs(String appId, String materialId, List<MaterialPosterSub> list) {
        for (MaterialPosterSub posterSub : list) {
            MaterialPosterSubStyle subStyle = posterSub.getStyle();
            subStyle.setId(GuidGenerator.generate());
            subStyle.setCreateTime(new Date());
            subStyle.setAppId(appId);
            subStyle.setIsDeleted(false);
            subStyleService.insert(subStyle);
            posterSub.setId(GuidGenerator.generate());
            posterSub.setCreateTime(new Date());
            posterSub.setAppId(appId);
            posterSub.setStyleId(subStyle.getId());
            posterSub.setMaterialId(materialId);
            posterSub.setIsDeleted(false);
            mapper.insert(posterSub);
        }
    }

    /**
     * 海报编辑更新
     * @param posterRequest
     */
    public void updatePoster(PosterRequest posterRequest) {
        // Builds a new Material that holds only the request's id, group, image, name, link and the
        // three poster QR flags, then passes it to updateSelective.
        Material material = new Material();
        material.setId(posterRequest.getMaterialId());
        material.setGroupId(posterRequest.getGroupId());
        material.setImageUrl(posterRequest.getImgUrl());
        material.setName(posterRequest.getName());
        // uploadBase64 raises through Shift when the link is blank, so a request without image
        // data fails before the update runs.
        material.setLink(uploadBase64(posterRequest.getLink()));
        material.setIsPosterChannelQrcode(posterRequest.getIsPosterChannelQrcode());
        material.setIsPosterDefineQrcode(posterRequest.getIsPosterDefineQrcode());
        material.setIsPosterQrcode(posterRequest.getIsPosterQrcode());
        mapper.updateSelective(material);
    }

    /**
     * 根据素材Id批量删除
     * @param materialIds
     */
    public void deleteByMId(List<String> materialIds){
        // Collects the style ids first: once the subs are deleted, the materialId-to-styleId link
        // can no longer be queried.
        List<String> ids = super.selectList(JpaCriteria.builder()
                .select("styleId").in("materialId",materialIds.toArray()),String.class);
        mapper.delete(JpaCriteria.builder().in("materialId",materialIds.toArray()));
        // The style delete is skipped when the materials had no subs, so it never runs with an
        // empty id list.
        if (ids != null && ids.size() > 0){
            subStyleService.delete(JpaCriteria.builder().in("id",ids.toArray()));
        }
    }


    /**
     * base64图片处理
     * @param base64
     * @return
     */
    public String uploadBase64(String base64){
        // Blank input is rejected with the given message before any decoding starts.
        Shift.throwsIfInvalid(StringUtil.isBlank(base64),"link不能为空!");
        // Keeps only the text after the first comma, which drops a data-URL prefix such as
        // "data:image/png;base64,". With no comma, indexOf gives -1 and the whole string is kept.
        base64 = base64.substring(base64.indexOf(",") + 1);
        String formattedPath = "";
        //创建一个Base64解码器(java.util.Base64 MIME解码器)对象
        Base64.Decoder decoder = Base64.getMimeDecoder();
        //获取cos配置信息
        CosAccess access = EnvironmentUtil.createCosAccess(env);
        byte[] byt = new byte[0];
        try {
            //使用decode(String)方法解码
            byt = decoder.decode(base64);
            int len = byt.length;
            for(int i = 0; i < len; ++i) {
                if(byt[i] < 0) {
                    byt[i] += 256;
                }
            }
            InputStream input = new ByteArrayInputStream(byt);
            // The stored name is a new GUID with a .png suffix, whatever the real image format.
            // The upload goes under "scrm" using COS settings read from the environment.
            String randonFileName = GuidGenerator.generate() + ".png";
            formattedPath = FileUploadUtil.upload(input, randonFileName, "scrm", access);
            logger.info("base64==>success!----" + formattedPath);
        } catch (IOException e) {
            e.printStackTrace();
            Shift.throwsIfInvalid(true, "图片上传失败!");
        }
        return formattedPath;
    }
}
