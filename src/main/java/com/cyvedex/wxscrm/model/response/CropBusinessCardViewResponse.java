/*
 * Wraps a single headImage string as a mutable bean; the value stays null until it is set.
 */
package com.cyvedex.wxscrm.model.response;

//查看过该名片的人的头像
public class CropBusinessCardViewResponse {

    private String headImage;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

}
