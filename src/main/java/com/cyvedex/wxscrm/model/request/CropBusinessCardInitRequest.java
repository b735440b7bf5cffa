/*
 * Takes the fields a user submits to create a business card and turns them into a new
 * CropBusinessCard through of. The validation annotations set the field rules. of then combines
 * these values with the stored company, which supplies the app id, company id, name and server id,
 * and starts every counter at zero.
 */
package com.cyvedex.wxscrm.model.request;

import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.validation.constraints.MobilePhoneNumber;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.wx.model.interfaces.HasUserId;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropCompany;

public class CropBusinessCardInitRequest implements HasUserId {

    /**
     * No length bounds are given, so the annotation's defaults apply.
     */
    @NotBlankAndLength(message = "成员非法")
    private String userId;

    /**
     * Validated but never read by of, which takes the company name from the stored company
     * instead.
     */
    @NotBlankAndLength(min = 2, max = 64, message = "企业非法")
    private String company;

    @NotBlankAndLength(max = 256, message = "logo非法")
    private String companyLogo;

    @NotBlankAndLength(max = 256, message = "成员头像非法")
    private String avatar;

    @NotBlankAndLength(min = 2, max = 32, message = "姓名非法")
    private String name;

    @NotBlankAndLength(min = 2, max = 32, message = "职位非法")
    private String position;

    /**
     * Has no constraint, so it may be null or any text, and it is copied to the card unchanged.
     */
    private String email;

    @NotBlankAndLength(min = 8, max = 128, message = "地址非法")
    private String address;

    /**
     * Checked by the MobilePhoneNumber constraint rather than by a length rule.
     */
    @MobilePhoneNumber
    private String phone;

    public CropBusinessCardInitRequest() {
    }

    /**
     * The caller must supply an already loaded company. The result is a new object that this
     * method does not save.
     */
    public CropBusinessCard of(CropCompany companyDb) {
        CropBusinessCard businessCard = new CropBusinessCard();
        // Base fields are set from the company's app id first, so later setters such as setId
        // decide the final values.
        BaseDomainUtil.initBaseDomain(businessCard, companyDb.getAppId());
        businessCard.setAddress(this.address);
        businessCard.setAvatar(this.avatar);
        // Counters and the sort number start at zero for a new card; none of them is taken from
        // the request.
        businessCard.setCollectQuantity(0);
        businessCard.setCompany(companyDb.getName());
        businessCard.setCompanyId(companyDb.getId());
        businessCard.setCompanyLogo(this.companyLogo);
        businessCard.setEmail(this.email);
        businessCard.setHideQuantity(0);
        businessCard.setId(SequenceUtil.createUuid());
        businessCard.setName(this.name);
        businessCard.setPhraseQuantity(0);
        businessCard.setPhone(this.phone);
        businessCard.setPosition(this.position);
        businessCard.setServerId(companyDb.getServerId());
        businessCard.setSortNumber(0);
        businessCard.setTopQuantity(0);
        businessCard.setUserId(this.userId);
        businessCard.setViewPersonQuantity(0);
        // A new card is never marked as default here.
        businessCard.setIsDefault(false);

        return businessCard;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getCompany() {
        return this.company;
    }

    public String getCompanyLogo() {
        return this.companyLogo;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getName() {
        return this.name;
    }

    public String getPosition() {
        return this.position;
    }

    public String getEmail() {
        return this.email;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
