/*
 * Carries a poster attached to a material. It holds the material id, name, group id, image URL and
 * link strings, three Boolean QR-code switches and a list of MaterialPosterSub entries. Every
 * field is optional and is stored as passed with no checks. Jackson leaves out null fields, and
 * toString prints all nine.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class PosterRequest implements Serializable{

    private static final long serialVersionUID = -1425822393309890454L;

    private String materialId;
    private String name;
    private String groupId;
    private String imgUrl;
    private String link;
    /**
     * The three QR-code switches are independent Booleans, each of which can be true, false or
     * null, and nothing here stops more than one from being true at once. Because the getters are
     * named getIsX, the JSON keys keep the "is" prefix, such as isPosterQrcode.
     */
    private Boolean isPosterQrcode;
    private Boolean isPosterChannelQrcode;
    private Boolean isPosterDefineQrcode;
    /**
     * The list is kept and returned by reference, so edits made through the getter change this
     * request.
     */
    private List<MaterialPosterSub> list;
    
    /**
     * None of these accessors trims, checks or copies its value, so blank strings and empty lists
     * pass through unchanged.
     */
    public String getMaterialId() {
        return this.materialId;
    }
    public String getName() {
        return this.name;
    }
    public String getGroupId() {
        return this.groupId;
    }
    public String getImgUrl() {
        return this.imgUrl;
    }
    public String getLink() {
        return this.link;
    }
    public Boolean getIsPosterQrcode() {
        return this.isPosterQrcode;
    }
    public Boolean getIsPosterChannelQrcode() {
        return this.isPosterChannelQrcode;
    }
    public Boolean getIsPosterDefineQrcode() {
        return this.isPosterDefineQrcode;
    }
    public List<MaterialPosterSub> getList() {
        return this.list;
    }
    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public void setIsPosterQrcode(Boolean isPosterQrcode) {
        this.isPosterQrcode = isPosterQrcode;
    }
    public void setIsPosterChannelQrcode(Boolean isPosterChannelQrcode) {
        this.isPosterChannelQrcode = isPosterChannelQrcode;
    }
    public void setIsPosterDefineQrcode(Boolean isPosterDefineQrcode) {
        this.isPosterDefineQrcode = isPosterDefineQrcode;
    }
    public void setList(List<MaterialPosterSub> list) {
        this.list = list;
    }
    @Override
    public String toString() {
        // The output includes imgUrl and link in full, plus the list printed through its own
        // toString.
        return "PosterRequest(materialId=" + this.getMaterialId() + ", name=" + this.getName() + ", groupId=" + this.getGroupId() + ", imgUrl=" + this.getImgUrl() + ", link=" + this.getLink() + ", isPosterQrcode=" + this.getIsPosterQrcode() + ", isPosterChannelQrcode=" + this.getIsPosterChannelQrcode() + ", isPosterDefineQrcode=" + this.getIsPosterDefineQrcode() + ", list=" + this.getList() + ")";
    }
}
