/*
 * Poster material endpoints. getDetail returns a poster with its sub-elements, the style of each
 * sub-element, and the poster image inlined as base64 in the link field. addPoster creates the
 * material first and its sub-elements after it. updatePoster replaces all sub-elements and then
 * updates the poster through the sub-element service. Material lookups here use the inherited
 * materialService, while getService exposes this class's own MaterialService field.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.controller.admin.MaterialSupportController;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.request.PosterRequest;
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

/**
 * 海报类素材
 *
 */
@RestController("materialPosterController")
@RequestMapping("/api/v1/materialPoster")
public class MaterialPosterController extends MaterialSupportController<Material> {

    @Autowired
    private MaterialService service;
    @Autowired
    private MaterialPosterSubService posterSubService;
    @Autowired
    private MaterialPosterSubStyleService subStyleService;

    @Override
    public CrudService<Material> getService() {
        return service;
    }

    @GetMapping("/getDetail")
    public RestResponse getDetail(String id) {
        // Loaded through the inherited materialService; a missing id stops here, before any
        // sub-elements are queried.
        Material material = this.materialService.selectById(id);
        Shift.throwsIfNull(material, "获取不到当前海报!");
        List<MaterialPosterSub> posterSubs = posterSubService.selectList(JpaCriteria.builder().eq("materialId", id));
        // One style lookup runs per sub-element, keyed by its styleId.
        for (MaterialPosterSub posterSub : posterSubs) {
            MaterialPosterSubStyle subStyle = subStyleService.selectById(posterSub.getStyleId());
            posterSub.setStyle(subStyle);
        }
        // link is overwritten with the base64 PNG of imageUrl, so any stored link value is
        // replaced in the response; an unreadable image gives an empty string.
        material.setLink(getBase64(material.getImageUrl()));

        material.setPosterSubs(posterSubs);
        return RestResponse.success(material);
    }

    /**
     * 通过图片链接获取base64
     *
     * @return
     */
    public String getBase64(String img) {
        // Returned unchanged when ImageIO finds no decoder for the data or an IOException is
        // caught, so callers get an empty string instead of an exception.
        String base64 = "";
        BufferedImage image = null;
        try {
            image = ImageIO.read(new URL(img));
            if (image == null) {
                return base64;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Whatever the source format, the image is re-encoded as PNG first, so a JPEG URL
            // still yields PNG bytes.
            ImageIO.write(image, "png", stream);
            base64 = Base64.encode(stream.toByteArray());

        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }
    
    @PostMapping("/addPoster")
    public RestResponse addPoster(@Valid @RequestBody PosterRequest posterRequest) {
        // The request's link goes through uploadBase64, and that result becomes the fourth
        // argument, while imgUrl is passed as given.
        Material material = service.createMaterialPoster(
                MaterialType.POSTER.value(), posterRequest.getName(),
                posterRequest.getImgUrl(), posterSubService.uploadBase64(posterRequest.getLink()),
                posterRequest.getGroupId(), authenticationUser.getUser()
        );
        material.setIsPosterChannelQrcode(posterRequest.getIsPosterChannelQrcode());
		material.setIsPosterDefineQrcode(posterRequest.getIsPosterDefineQrcode());
		material.setIsPosterQrcode(posterRequest.getIsPosterQrcode());
        // The insert runs before the sub-elements are written, so they are stored against
        // material.getId() of the inserted material.
        super.insert(material);
        List<MaterialPosterSub> posterSubs = posterRequest.getList();
        posterSubService.insertPostSubs(this.getAppId(), material.getId(), posterSubs);
        return RestResponse.success("添加成功");
    }

    @PostMapping("/updatePoster")
    public RestResponse updatePoster(@Valid @RequestBody PosterRequest posterRequest) {
        String materialId = posterRequest.getMaterialId();
        Material material = materialService.select(JpaCriteria.builder().eq("id", materialId));
        Shift.throwsIfNull(material, "获取不到当前海报!");
        List<String> ids = new ArrayList<String>();
        ids.add(materialId);
        // Update replaces rather than merges: every existing sub-element of the material is
        // deleted, then the request's list is inserted, so sub-elements left out of the request
        // are removed.
        posterSubService.deleteByMId(ids);
        List<MaterialPosterSub> posterSubs = posterRequest.getList();
        posterSubService.insertPostSubs(this.getAppId(), materialId, posterSubs);
        // Runs after the sub-element swap; the material lookup above only confirms that the poster
        // exists.
        posterSubService.updatePoster(posterRequest);
        return RestResponse.success("修改成功");
    }

}
