/*
 * Builds the introduction section of a business card as a user sees it, either from a company
 * record or from a stored introduction with its tags. The company constructor copies only the
 * image and video fields and serverId, leaving id, slogan, tags and education entries null. The
 * introduction constructor also copies id and slogan, maps tags to plain id and name pairs, and
 * parses the packed education string. In both paths serverId is hidden from JSON and host is left
 * for a setter.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroduction;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.model.request.CropBusinessCardEducationExperienceRequest;
import com.cyvedex.wxscrm.model.request.CropBusinessCardTagRequest;

import java.util.ArrayList;
import java.util.List;

public class CropBusinessCardIntroductionUserResponse implements Storable {

    private String id;

    private String slogan;

    private List<CropBusinessCardEducationExperienceRequest> educationExperiences;

    private String images;

    private String videoCover;

    private String videoId;

    private String videoUrl;

    /**
     * Excluded from JSON, while host, which neither constructor sets, is serialized.
     */
    @JsonIgnore
    private String serverId;

    private String host;

    private List<CropBusinessCardTagRequest> tags;

    /**
     * Takes only images, the video fields and serverId from the company, and companyDb must be
     * non-null.
     */
    public CropBusinessCardIntroductionUserResponse(CropCompany companyDb) {
        this.images = companyDb.getImages();
        this.videoCover = companyDb.getVideoCover();
        this.videoId = companyDb.getVideoId();
        this.videoUrl = companyDb.getVideoUrl();
        this.serverId = companyDb.getServerId();
    }

    /**
     * introductionDb must be non-null. A null or empty tag list leaves tags null, and a blank
     * education string leaves educationExperiences null.
     */
    public CropBusinessCardIntroductionUserResponse(CropBusinessCardIntroduction introductionDb, List<CropBusinessCardTag> tagDbList){
       this.id = introductionDb.getId();
       this.slogan = introductionDb.getSlogan();
       this.images = introductionDb.getImages();
       this.videoCover = introductionDb.getVideoCover();
       this.videoId = introductionDb.getVideoId();
       this.videoUrl = introductionDb.getVideoUrl();
       this.serverId = introductionDb.getServerId();

       if(Checker.listNotEmpty(tagDbList)){
           this.tags = new ArrayList<>(tagDbList.size());
           for(CropBusinessCardTag tagDb: tagDbList){
               // Tags here carry only an id and a name, without the phrase count and phrased flag
               // that CropBusinessCardIntroductionResponse adds.
               CropBusinessCardTagRequest tag = new CropBusinessCardTagRequest();
               tag.setId(tagDb.getId());
               tag.setName(tagDb.getName());

               tags.add(tag);
           }
       }

       // entries are separated by "%", fields as school_startYear~endYear_speciality_degree
       String educationExperience = introductionDb.getEducationExperience();
       if(StringUtil.isNotBlank(educationExperience)){
           // Trailing "%" separators are dropped by split, but an empty entry between two
           // separators reaches the indexing below with too few fields and throws.
           String[] educationExperienceArray = educationExperience.split("%");
           this.educationExperiences = new ArrayList<>(educationExperienceArray.length);
           for(String e: educationExperienceArray){
               // Each entry must split into at least four fields with a "~" in the second. For
               // example, "Uni_2010~2014_Math_BSc" yields school Uni, start year 2010, end year
               // 2014, speciality Math and degree BSc.
               String[] array = e.split("_");
               CropBusinessCardEducationExperienceRequest item = new CropBusinessCardEducationExperienceRequest();
               item.setDegree(array[3]);
               // Index 1 of the "~" split is the end year and index 0, set below, is the start
               // year. An entry such as "Uni_2010_Math_BSc" without a "~" throws here.
               item.setEndYear(array[1].split("~")[1]);
               item.setSchool(array[0]);
               item.setSpeciality(array[2]);
               item.setStartYear(array[1].split("~")[0]);
               educationExperiences.add(item);
           }
       }

    }

    public String getId() {
        return id;
    }

    public String getSlogan() {
        return slogan;
    }

    public List<CropBusinessCardEducationExperienceRequest> getEducationExperiences() {
        return educationExperiences;
    }

    public String getImages() {
        return images;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    public List<CropBusinessCardTagRequest> getTags() {
        return tags;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTags(List<CropBusinessCardTagRequest> tags) {
        this.tags = tags;
    }

}
