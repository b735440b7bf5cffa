/*
 * Serves admin endpoints for poster materials. A poster is a POSTER-type Material plus
 * MaterialPosterSub rows, and each sub refers to a MaterialPosterSubStyle by styleId. addPoster
 * builds the material through MaterialService, inserts it, and then inserts the subs under that
 * material's id. updatePoster deletes every sub of the material, reinserts the subs from the
 * request, and then passes the request to updatePoster. getDetail reassembles the material with
 * its subs and their styles, and getBase64 is a standalone image-to-base64 helper.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.request.PosterRequest;
import com.cyvedex.wxscrm.service.MaterialGroupService;
import com.cyvedex.wxscrm.service.MaterialPosterSubService;
import com.cyvedex.wxscrm.service.MaterialPosterSubStyleService;
import com.cyvedex.wxscrm.service.MaterialService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMaterialPosterController")
@RequestMapping("/api/admin/v1/materialPoster")
public class MaterialPosterController extends MaterialSupportController<Material> {

    @Autowired
    private MaterialService service;

    @Autowired
    private MaterialPosterSubService posterSubService;

    @Autowired
    private MaterialGroupService groupService;

    @Autowired
    private MaterialPosterSubStyleService subStyleService;

    @Override
    public CrudService<Material> getService() {
        return service;
    }


    @GetMapping("/getDetail")
    public RestResponse getDetail(String id) {
        // Reads through materialService inherited from MaterialSupportController, not the local
        // service field, though both are MaterialService.
        Material material = materialService.selectById(id);
        Shift.throwsIfNull(material, "获取不到当前海报!");
        List<MaterialPosterSub> posterSubs = posterSubService.selectList(JpaCriteria.builder().eq("materialId", id));
        // Runs one style lookup per sub, attaching the result to the sub before the subs are set
        // on the material.
        for (MaterialPosterSub posterSub : posterSubs) {
            MaterialPosterSubStyle subStyle = subStyleService.selectById(posterSub.getStyleId());
            posterSub.setStyle(subStyle);
        }

        material.setPosterSubs(posterSubs);

        return RestResponse.success(material);
    }

    @PostMapping("/addPoster")
    public RestResponse addPoster(@Valid @RequestBody PosterRequest posterRequest) { // 新增海报

        // The request's link is first passed through posterSubService.uploadBase64, and its result
        // is given to createMaterialPoster along with the name, image URL, group id and current
        // user.
        Material material = service.createMaterialPoster(MaterialType.POSTER.value(),
                posterRequest.getName(), posterRequest.getImgUrl(), posterSubService.uploadBase64(posterRequest.getLink()), posterRequest.getGroupId(),authenticationUser.getUser());
        System.out.println(material.getVideoUrl()+"云点播返回的数据显示");
        material.setIsPosterChannelQrcode(posterRequest.getIsPosterChannelQrcode());
        material.setIsPosterDefineQrcode(posterRequest.getIsPosterDefineQrcode());
        material.setIsPosterQrcode(posterRequest.getIsPosterQrcode());
        // The material is inserted before its subs because insertPostSubs keys every sub by
        // material.getId().
        super.insert(material);

        List<MaterialPosterSub> posterSubs = posterRequest.getList();
        posterSubService.insertPostSubs(getAppId(), material.getId(), posterSubs);

        return RestResponse.success("添加成功");
    }

    @PostMapping("/updatePoster")
    public RestResponse updatePoster(@Valid @RequestBody PosterRequest posterRequest) { // 修改海报

        String materialId = posterRequest.getMaterialId();
        System.out.println(posterRequest.getList());

        // The material must exist before any sub is touched. A missing id stops the request before
        // the delete.
        Material material = materialService.select(JpaCriteria.builder().eq("id", materialId));
        Shift.throwsIfNull(material, "获取不到当前海报!");

        List<String> ids = new ArrayList<>();
        ids.add(materialId);

        // deleteByMId takes a list, so the single material id is wrapped in one.
        posterSubService.deleteByMId(ids);

        List<MaterialPosterSub> posterSubs = posterRequest.getList();

        // 修改海报
        posterSubService.insertPostSubs(getAppId(), materialId, posterSubs);
        posterSubService.updatePoster(posterRequest);

        return RestResponse.success("修改成功");
    }

    /**
     * Returns an empty string when ImageIO cannot decode the URL's content (read returns null) or
     * when an IOException occurs, which is only printed. Any readable source format is re-encoded
     * as PNG before encoding.
     */
    public String getBase64(String img){
        String base64 = "";
        BufferedImage image = null;
        try {
            image = ImageIO.read(new URL(img));
            if (image == null) {
                return base64;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ImageIO.write(image, "png", stream);
            base64 = Base64.encode(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }
}
