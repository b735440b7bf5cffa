/*
 * Service for new-customer activities and the poster parts and tags stored with them. A caller
 * saves an activity and then calls addSubsAndTags to store its children under its id. replace
 * fills the customer and member name placeholders in the activity text, and getStatus derives a
 * status from the type or from date strings. As an app initializer and app copier, it creates one
 * default activity with three poster parts when an app has no undeleted activity.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.AppCopyHandler;
import com.cyvedex.service.BaseService;
import com.cyvedex.service.InitAppHandler;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.domain.NewActivity;
import com.cyvedex.wxscrm.domain.NewActivityTag;
import com.cyvedex.wxscrm.persistence.NewActivityMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NewActivityService extends BaseService<NewActivity> implements InitAppHandler, AppCopyHandler {

    @Autowired
    private NewActivityMapper mapper;

    @Autowired
    private MaterialPosterSubService subService;

    @Autowired
    private NewActivityTagService tagService;

    @Autowired
    protected WxCropUserService wxCropUserService;

    @Autowired
    protected WxCropCustomerService wxCropCustomerService;

    //客户昵称 文案替换
    private final static String CUSTOMER_WORD = "<客户昵称>";

    //成员昵称 文案替换
    private final static String USER_WORD = "<成员昵称>";

    @Override
    public CrudMapper<NewActivity> getMapper() {
        return this.mapper;
    }

    /**
     * 新增子节点和标签
     * @param activity 活动
     */
    public void addSubsAndTags(NewActivity activity) {
        // The children are keyed by activity.getId(), so the activity's id must be set before this
        // call.
        List<MaterialPosterSub> posterSubs = activity.getSubs();
        List<NewActivityTag> tags = activity.getTags();
        if (posterSubs != null && posterSubs.size() > 0) {
            // Poster parts are saved through MaterialPosterSubService under the activity's app id
            // and id.
            subService.insertPostSubs(activity.getAppId(), activity.getId(), posterSubs);
        }
        if(tags != null && tags.size() > 0) {
            for(NewActivityTag tag : tags) {
                // Each tag gets a new id, the activity id and type 1 before one batch insert,
                // overwriting any id the caller set.
                tag.setId(GuidGenerator.generate());
                tag.setActivityId(activity.getId());
                tag.setType(1);
            }
            tagService.insertBatch(tags);
        }
    }

    /**
     * 客户&成员昵称文案动态替换
     * @param activity           主体
     * @param externalUserId     客户id
     * @param userId             成员id
     */
    public void replace(NewActivity activity, String externalUserId, String userId){
        // The placeholder checks test the text as it was on entry, while each replace works on the
        // current text. So after the customer name is filled in, the member placeholder is still
        // replaced in the updated text.
        String content = activity.getActivityWords();
        if(content.contains(CUSTOMER_WORD)){
            // The customer's name is looked up by externalUserId alone. A missing name replaces
            // every customer placeholder with an empty string.
            String wxCustomer = wxCropCustomerService.select(JpaCriteria.builder()
                    .select("name")
                    .eq("externalUserId", externalUserId), String.class);
            activity.setActivityWords(activity.getActivityWords().replace(CUSTOMER_WORD, wxCustomer == null ? "" : wxCustomer));
        }
        if(content.contains(USER_WORD)){
            // The member's name is looked up by both app id and userId. A missing name again
            // leaves an empty string in place of each placeholder.
            String wxCropUser = wxCropUserService.select(JpaCriteria.builder()
                    .select("name")
                    .eq("appId", getAppId())
                    .eq("userId", userId), String.class);
            activity.setActivityWords(activity.getActivityWords().replace(USER_WORD, wxCropUser == null ? "" : wxCropUser));
        }
    }

    /**
     * 获取状态
     *
     * @param activity 活动
     */
    public String getStatus(NewActivity activity) {
        // An activity of type effective counts as running whatever its dates are.
        if(StringUtil.equals(activity.getType(), "effective")){
            return "onGoing";
        }
        // Today is formatted as yyyy-MM-dd and compared with the start and end strings lexically,
        // which orders the days correctly when start and end use the same format. Both boundary
        // days count as ongoing. With start on the first of a month and end on the last, any day
        // in between gives onGoing, the day after end gives over, and the day before start gives
        // notStart.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String now = format.format(new Date());
        String start = activity.getStartTime();
        String end = activity.getEndTime();
        if(now.compareTo(start) < 0) {
            return "notStart";
        } else if(now.compareTo(start) >= 0 && now.compareTo(end) <= 0) {
            return "onGoing";
        } else if(now.compareTo(end) > 0) {
            return "over";
        }
        return "";
    }

    /**
     * 复制数据
     */
    @Override
    public void copyData(String sourceAppId, String targetAppId) {
        // Copying ignores the source app's activities and only makes sure the target app has the
        // default activity, through init.
        this.init(targetAppId);
    }

    @Override
    public void init(String appId) {
        // Only the app's undeleted activities are counted.
        List<NewActivity> list = mapper.selectList(JpaCriteria.builder()
                .eq("appId", appId)
                .eq("isDeleted", false));
        // Runs only when the list exists and is empty, so an app with any undeleted activity is
        // left alone. A repeated call therefore adds nothing once the default exists.
        if(list != null && list.size() == 0) {
            NewActivity activity = new NewActivity();
            activity.setAppId(appId);
            activity.setTitle("专属名片");
            activity.setActivityWords("分享给好友扫一扫二维码，加我企业微信");
            activity.setImgUrl("http://assets.example/attachments/scrm/e5fc779ead3e4b65be4cdd776f4a511b.png");
            activity.setLink("/attachments/scrm/a6c920fd0f9d44178d5f5793413fa346.jpg");
            activity.setStatus("onGoing");
            activity.setType("effective");
            // The poster parts below take their materialId from activity.getId() after this
            // insert.
            this.insert(activity);
            List<MaterialPosterSub> posterSubs = new LinkedList<MaterialPosterSub>();
            // First default part is an image marked logo, with its width and offsets set in its
            // style.
            MaterialPosterSub posterSub1 = new MaterialPosterSub();
            posterSub1.setMaterialId(activity.getId());
            posterSub1.setType("img");
            posterSub1.setMark("logo");
            posterSub1.setContent("头像");
            posterSub1.setImgUrl("https://assets.example/attachments/scrm/3f78fbab83cc45f7aebd299f8d2cdca4.png");
            MaterialPosterSubStyle style1 = new MaterialPosterSubStyle();
            style1.setWidth("80");
            style1.setLeft("13px");
            style1.setTop("14px");
            style1.setFontSize("14");
            style1.setLetterSpacing("0");
            style1.setLineHeight("14");
            style1.setBorderRadius("0px");
            posterSub1.setStyle(style1);

            // Second part is the image marked code, wider and placed lower than the logo.
            MaterialPosterSub posterSub2 = new MaterialPosterSub();
            posterSub2.setMaterialId(activity.getId());
            posterSub2.setType("img");
            posterSub2.setMark("code");
            posterSub2.setContent("二维码");
            posterSub2.setImgUrl("http://assets.example/attachments/null/d8ba2e2ab95c4050ab67e19bd4ecba83.jpg");
            MaterialPosterSubStyle style2 = new MaterialPosterSubStyle();
            style2.setWidth("220");
            style2.setLeft("55px");
            style2.setTop("121px");
            style2.setFontSize("14");
            style2.setLetterSpacing("0");
            style2.setLineHeight("14");
            style2.setBorderRadius("0px");
            posterSub2.setStyle(style2);

            // Third part is a text element marked clientName with a transparent background and
            // black text. It has no image URL.
            MaterialPosterSub posterSub3 = new MaterialPosterSub();
            posterSub3.setMaterialId(activity.getId());
            posterSub3.setType("text");
            posterSub3.setMark("clientName");
            posterSub3.setContent("昵称");
            MaterialPosterSubStyle style3 = new MaterialPosterSubStyle();
            style3.setHeight("50px");
            style3.setWidth("102px");
            style3.setLeft("93px");
            style3.setTop("39px");
            style3.setBackground("transparent");
            style3.setColor("rgb(0, 0, 0)");
            style3.setFontSize("22");
            style3.setFontWeight("500");
            style3.setFontStyle("normal");
            style3.setLetterSpacing("0");
            style3.setLineHeight("17");
            style3.setTextAlign("left");
            posterSub3.setStyle(style3);

            posterSubs.add(posterSub1);
            posterSubs.add(posterSub2);
            posterSubs.add(posterSub3);
            // All three parts are saved under the new activity's id, with the app id passed
            // explicitly.
            subService.insertPostSubs(appId, activity.getId(), posterSubs);
        }
    }

    /**
     * Prints the lexical comparison of two yyyy-MM-dd strings, which is positive when the first is
     * the later day. getStatus relies on this ordering.
     */
    public static void main(String[] args) {
        String start = "2020-02-01";
        String end = "2020-01-02";
        System.out.println(start.compareTo(end));
    }

}
