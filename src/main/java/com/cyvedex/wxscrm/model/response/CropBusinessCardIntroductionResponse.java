/*
 * Builds the introduction section of a business card response from a stored introduction record
 * and its tags. The constructor copies the slogan and media fields. It then turns each stored tag
 * into a tag response marked as phrased or not, using the supplied map, and splits the packed
 * education string into separate entries. serverId is copied but hidden from JSON, while host is
 * not set by the constructor and stays null until a setter fills it.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroduction;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.model.request.CropBusinessCardEducationExperienceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CropBusinessCardIntroductionResponse implements Storable {

    private String slogan;

    /**
     * Reuses the request type for output and is filled only by parsing the packed education
     * string.
     */
    private List<CropBusinessCardEducationExperienceRequest> educationExperiences;

    private String images;

    private String videoCover;

    private String videoId;

    private String videoUrl;

    @JsonIgnore
    private String serverId;

    private String host;

    private List<CropBusinessCardTagResponse> tags;

    /**
     * introductionDb must be non-null, while tagDbList and the map may be null. With no tags, or
     * with a blank education string, the matching list field stays null rather than empty.
     */
    public CropBusinessCardIntroductionResponse(CropBusinessCardIntroduction introductionDb, List<CropBusinessCardTag> tagDbList, Map<String, Boolean> phrasedBusinessCardIdMap){
       this.slogan = introductionDb.getSlogan();
       this.images = introductionDb.getImages();
       this.videoCover = introductionDb.getVideoCover();
       this.videoId = introductionDb.getVideoId();
       this.videoUrl = introductionDb.getVideoUrl();
       this.serverId = introductionDb.getServerId();

       if(Checker.listNotEmpty(tagDbList)){
           this.tags = new ArrayList<>(tagDbList.size());
           for(CropBusinessCardTag tagDb: tagDbList){
               CropBusinessCardTagResponse tag = new CropBusinessCardTagResponse();
               tag.setId(tagDb.getId());
               tag.setName(tagDb.getName());
               tag.setPhraseQuantity(tagDb.getPhraseQuantity());

               // A null map means no tag counts as phrased, so every tag gets false.
               if(phrasedBusinessCardIdMap == null){
                   tag.setIsPhrased(false);
               }else{
                   // The map is looked up by tag id, and a tag missing from it counts as not
                   // phrased. For example, a map {"t1": true} marks only tag t1.
                   tag.setIsPhrased(phrasedBusinessCardIdMap.getOrDefault(tagDb.getId(), false));
               }

               tags.add(tag);
           }
       }

       // entries are separated by "%", fields as school_startYear~endYear_speciality_degree
       String educationExperience = introductionDb.getEducationExperience();
       if(StringUtil.isNotBlank(educationExperience)){
           // split drops trailing empty parts, so a trailing "%" adds no entry, while an empty
           // entry in the middle fails the indexing below.
           String[] educationExperienceArray = educationExperience.split("%");
           this.educationExperiences = new ArrayList<>(educationExperienceArray.length);
           for(String e: educationExperienceArray){
               // Each entry must split into at least four "_"-separated fields with a "~" inside
               // the second, otherwise the indexing below throws. Field values therefore must not
               // contain "_", "~" or "%" themselves.
               String[] array = e.split("_");
               CropBusinessCardEducationExperienceRequest item = new CropBusinessCardEducationExperienceRequest();
               // Trace: "Uni_2010~2014_Math_BSc" splits into [Uni, 2010~2014, Math, BSc]. This
               // gives degree BSc, end year 2014, school Uni, speciality Math and start year 2010.
               item.setDegree(array[3]);
               item.setEndYear(array[1].split("~")[1]);
               item.setSchool(array[0]);
               item.setSpeciality(array[2]);
               item.setStartYear(array[1].split("~")[0]);
               educationExperiences.add(item);
           }
       }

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

    public List<CropBusinessCardTagResponse> getTags() {
        return tags;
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

    public void setTags(List<CropBusinessCardTagResponse> tags) {
        this.tags = tags;
    }

}
