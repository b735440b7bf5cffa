/*
 * One entry of CustomerMessage.tagList, holding only wxTagId.
 */
package com.cyvedex.wx.model.mq;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class CustomerTagMessage {
    private String wxTagId;
}
