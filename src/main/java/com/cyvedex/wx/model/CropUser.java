/*
 * Plain Lombok bean with no table mapping, carrying a member's userId, openId, externalUserId and
 * deviceId.
 */
package com.cyvedex.wx.model;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class CropUser {
    private String userId;
    private String openId;
    private String externalUserId;
    private String deviceId;
}
