package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.model.interfaces.HasAvatar;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.List;
import org.springframework.beans.BeanUtils;

/**
 * 移动端的名片
 */
public class CropBusinessCardResponse implements HasAvatar {

    private String id;
    private String userId;
    private String name;
    private String avatar;
    private String position;
    private String email;
    private String phone;
    private String address;
    private String company;
    private String companyLogo;
    private Integer viewPersonQuantity;
    private Integer collectQuantity;
    private Integer phraseQuantity;
    // 最近查看过名片的人
    private List<CropBusinessCardViewResponse> viewPersonList;
    private Boolean isSaved;
    private Boolean isPhrased;
    // 名片小程序的 appid
    private String appid;
    @JsonIgnore
    private String serverId;
    private String host;

    public CropBusinessCardResponse(CropBusinessCard businessCard, List<CropBusinessCardViewResponse> viewPersonList,
            boolean isSaved, boolean isPhrased) {
        BeanUtils.copyProperties(businessCard, this);
        this.viewPersonList = viewPersonList;
        this.isSaved = isSaved;
        this.isPhrased = isPhrased;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public Integer getViewPersonQuantity() {
        return viewPersonQuantity;
    }

    public Integer getCollectQuantity() {
        return collectQuantity;
    }

    public Integer getPhraseQuantity() {
        return phraseQuantity;
    }

    public List<CropBusinessCardViewResponse> getViewPersonList() {
        return viewPersonList;
    }

    public Boolean getIsSaved() {
        return isSaved;
    }

    public Boolean getIsPhrased() {
        return isPhrased;
    }

    public String getAppid() {
        return appid;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setViewPersonQuantity(Integer viewPersonQuantity) {
        this.viewPersonQuantity = viewPersonQuantity;
    }

    public void setCollectQuantity(Integer collectQuantity) {
        this.collectQuantity = collectQuantity;
    }

    public void setPhraseQuantity(Integer phraseQuantity) {
        this.phraseQuantity = phraseQuantity;
    }

    public void setViewPersonList(List<CropBusinessCardViewResponse> viewPersonList) {
        this.viewPersonList = viewPersonList;
    }

    public void setIsSaved(Boolean isSaved) {
        this.isSaved = isSaved;
    }

    public void setIsPhrased(Boolean isPhrased) {
        this.isPhrased = isPhrased;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
