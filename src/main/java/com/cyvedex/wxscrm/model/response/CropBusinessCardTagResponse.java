/*
 * Plain mutable bean describing a business card tag by id, name, whether it is phrased and how
 * many phrases it has.
 */
package com.cyvedex.wxscrm.model.response;

public class CropBusinessCardTagResponse {

    private String id;

    private Boolean isPhrased;

    private String name;

    /**
     * Boxed Integer, so an unset count reads as null rather than 0. isPhrased likewise has no
     * default.
     */
    private Integer phraseQuantity;

    public String getId() {
        return id;
    }

    public Boolean getIsPhrased() {
        return isPhrased;
    }

    public String getName() {
        return name;
    }

    public Integer getPhraseQuantity() {
        return phraseQuantity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPhrased(Boolean isPhrased) {
        this.isPhrased = isPhrased;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhraseQuantity(Integer phraseQuantity) {
        this.phraseQuantity = phraseQuantity;
    }

}
