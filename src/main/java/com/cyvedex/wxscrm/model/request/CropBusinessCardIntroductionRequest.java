/*
 * Takes a business card's introduction section (slogan, media, education history and tags) and
 * turns it into domain objects. ofIntroduction builds one CropBusinessCardIntroduction and packs
 * every education entry into a single delimited string. ofTag builds the card's tags with
 * descending sort numbers. Both methods take the stored company and the user id from the caller
 * and leave saving to it.
 */
package com.cyvedex.wxscrm.model.request;

import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroduction;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.domain.CropCompany;

import java.util.ArrayList;
import java.util.List;

public class CropBusinessCardIntroductionRequest {

    @NotBlankOrLength(min = 1, max = 128, message = "个性签名非法")
    private String slogan;

    /**
     * Education entries arrive as separate objects but are stored as one string, built in
     * ofIntroduction.
     */
    private List<CropBusinessCardEducationExperienceRequest> educationExperiences;

    private String images;

    private String videoCover;

    private String videoId;

    private String videoUrl;

    private List<CropBusinessCardTagRequest> tags;

    public CropBusinessCardIntroductionRequest() {
    }

    /**
     * App id, company id and server id come from the company, the user id comes from the caller,
     * and a fresh UUID becomes the id.
     */
    public CropBusinessCardIntroduction ofIntroduction(CropCompany companyDb, String userId) {
        CropBusinessCardIntroduction introduction = new CropBusinessCardIntroduction();
        introduction.setAppId(companyDb.getAppId());
        introduction.setCompanyId(companyDb.getId());

        // Each entry becomes school_start~end_speciality_degree followed by '%'. To keep the
        // separators unambiguous, underscores, tildes and percent signs are first removed from
        // every value. For example, school 'A_B', years 2010 and 2014, speciality 'CS' and degree
        // 'BS' yield 'AB_2010~2014_CS_BS%'.
        if (Checker.listNotEmpty(educationExperiences)) {
            StringBuffer educationExperienceBuffer = new StringBuffer();
            for (CropBusinessCardEducationExperienceRequest e : this.educationExperiences) {
                String school = StringUtil.replace(e.getSchool(), "_", "");
                // The blank check runs after underscores are removed but before '~' and '%' are
                // removed, and every field follows this same order.
                Checker.checkCondition(StringUtil.isBlank(school), "高校不能为空");
                school = StringUtil.replace(school, "~", "");
                school = StringUtil.replace(school, "%", "");
                educationExperienceBuffer.append(school).append("_");

                String startYear = StringUtil.replace(e.getStartYear(), "_", "");
                Checker.checkCondition(StringUtil.isBlank(startYear), "开始学年不能为空");
                startYear = StringUtil.replace(startYear, "~", "");
                startYear = StringUtil.replace(startYear, "%", "");
                educationExperienceBuffer.append(startYear).append("~");

                String endYear = StringUtil.replace(e.getEndYear(), "_", "");
                Checker.checkCondition(StringUtil.isBlank(endYear), "结束学年不能为空");
                endYear = StringUtil.replace(endYear, "~", "");
                endYear = StringUtil.replace(endYear, "%", "");
                educationExperienceBuffer.append(endYear).append("_");


                String specialty = StringUtil.replace(e.getSpeciality(), "_", "");
                Checker.checkCondition(StringUtil.isBlank(specialty), "学院/专业不能为空");
                specialty = StringUtil.replace(specialty, "~", "");
                specialty = StringUtil.replace(specialty, "%", "");
                educationExperienceBuffer.append(specialty).append("_");

                String degree = StringUtil.replace(e.getDegree(), "_", "");
                Checker.checkCondition(StringUtil.isBlank(degree), "学位/学历不能为空");
                degree = StringUtil.replace(degree, "~", "");
                degree = StringUtil.replace(degree, "%", "");
                educationExperienceBuffer.append(degree).append("%");
            }
            // Passes the buffer through deleteLastCharAndToString. The buffer's last character is
            // the '%' after the final entry, so with two entries the result reads
            // 'AB_2010~2014_CS_BS%X_2015~2017_Y_Z'.
            introduction.setEducationExperience(StringUtil.deleteLastCharAndToString(educationExperienceBuffer));
        } else {
            // When listNotEmpty is false, an empty string is stored rather than null.
            introduction.setEducationExperience("");
        }

        introduction.setId(SequenceUtil.createUuid());
        introduction.setImages(this.images);
        introduction.setServerId(companyDb.getServerId());
        introduction.setSlogan(this.slogan);
        introduction.setUserId(userId);
        introduction.setVideoCover(this.videoCover);
        introduction.setVideoId(this.videoId);
        introduction.setVideoUrl(this.videoUrl);

        return introduction;
    }

    /**
     * Builds one tag per request entry, in list order, each with base fields from the company's
     * app id and the given user id. Returns null, not an empty list, when there are no tags.
     */
    public List<CropBusinessCardTag> ofTag(CropCompany companyDb, String userId) {
        if (Checker.listNotEmpty(this.tags)) {
            List<CropBusinessCardTag> list = new ArrayList<>(this.tags.size());
            // Sort numbers count down from the list size: three tags get 3, 2 and 1, so the first
            // tag has the highest number.
            int sortNumber = this.tags.size();
            for (CropBusinessCardTagRequest tagRequest : this.tags) {
                CropBusinessCardTag tag = new CropBusinessCardTag();
                BaseDomainUtil.initBaseDomain(tag, companyDb.getAppId());
                tag.setName(tagRequest.getName());
                // New tags start with a phrase count of zero.
                tag.setPhraseQuantity(0);
                tag.setSortNumber(sortNumber--);
                tag.setUserId(userId);
                list.add(tag);
            }

            return list;
        }

        return null;
    }

    public String getSlogan() {
        return this.slogan;
    }

    public List<CropBusinessCardEducationExperienceRequest> getEducationExperiences() {
        return this.educationExperiences;
    }

    public String getImages() {
        return this.images;
    }

    public String getVideoCover() {
        return this.videoCover;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public List<CropBusinessCardTagRequest> getTags() {
        return this.tags;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setEducationExperiences(List<CropBusinessCardEducationExperienceRequest> educationExperiences) {
        this.educationExperiences = educationExperiences;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setTags(List<CropBusinessCardTagRequest> tags) {
        this.tags = tags;
    }
}
