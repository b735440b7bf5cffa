/*
 * Groups the three parts returned for a business card lookup: the card itself, its introduction
 * and the company. Each part is set on its own, so any of them is null if the caller leaves it
 * unset.
 */
package com.cyvedex.wxscrm.model.response;

public class CropBusinessCardGetResponse {

    private CropBusinessCardResponse card;

    private CropBusinessCardIntroductionResponse introduction;

    private CropCompanyResponse company;

    public CropBusinessCardResponse getCard() {
        return card;
    }

    public CropBusinessCardIntroductionResponse getIntroduction() {
        return introduction;
    }

    public CropCompanyResponse getCompany() {
        return company;
    }

    public void setCard(CropBusinessCardResponse card) {
        this.card = card;
    }

    public void setIntroduction(CropBusinessCardIntroductionResponse introduction) {
        this.introduction = introduction;
    }

    public void setCompany(CropCompanyResponse company) {
        this.company = company;
    }

}
