/*
 * Service for moments content. It exposes a mapper paging query and a per-user query that fills
 * each returned item with its upload entries and its body text. The fill step makes two more
 * lookups per item: one to MomentsUploadContentService by the item's id, and one to ContentService
 * by the item's contentId.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.MomentsContent;
import com.cyvedex.wxscrm.domain.MomentsUploadContent;
import com.cyvedex.wxscrm.persistence.MomentsContentMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsContentService extends BaseService<MomentsContent> {

    @Autowired
    private MomentsContentMapper momentsContentMapper;

    @Autowired
    private MomentsUploadContentService momentsUploadContentService;

    @Autowired
    private ContentService contentService;

    @Autowired
    private WxCropUserService wxCropUserService;

    @Override
    public CrudMapper<MomentsContent> getMapper() {
        return momentsContentMapper;
    }

    public List<MomentsContent> page(Page page){
        return momentsContentMapper.page(page);
    }

    /**
     * 按用户查询朋友圈内容，并填充上传内容和正文
     * @param page 分页查询条件
     */
    public List<MomentsContent> selectMomentsContentByUserId(Page page){
        // Loads the user's page of contents, then attaches related data to each item. The list
        // returned is the same list, changed in place.
        List<MomentsContent> momentsContents = momentsContentMapper.selectMomentsByUser(page);
        for(MomentsContent momentsContent : momentsContents){
            String momentsContentId = momentsContent.getId();
            List<MomentsUploadContent> momentsUploadContents = momentsUploadContentService.selectList(JpaCriteria.builder()
                    .eq("momentsContentId",momentsContentId));
            // Only the text field of the linked Content record is copied onto the item, not the
            // record itself.
            Content content = contentService.selectById(momentsContent.getContentId());
            momentsContent.setMomentsUploadContentList(momentsUploadContents);
            momentsContent.setContent(content.getContent());
        }
        return momentsContents;
    }

}
