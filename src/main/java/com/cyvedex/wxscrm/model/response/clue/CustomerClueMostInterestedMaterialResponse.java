/*
 * Holds one material that a customer clue showed interest in: its id, type, name and image for
 * display, plus the visit count as an Integer. It has only getters and setters, no checks, and any
 * field may be null.
 */
package com.cyvedex.wxscrm.model.response.clue;

/**
 * 线索最感兴趣的素材
 */
public class CustomerClueMostInterestedMaterialResponse {

    private String materialId;
    private String materialType;
    private String name;
    private String imageUrl;
    /**
     * Boxed, so a missing count reads as null rather than 0, and a caller that sorts or compares
     * by it must handle null first.
     */
    private Integer visitQuantity;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getVisitQuantity() {
        return visitQuantity;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVisitQuantity(Integer visitQuantity) {
        this.visitQuantity = visitQuantity;
    }
}
