/*
 * Plain Lombok bean of four fields, ending with sign, with no table mapping.
 */
package com.cyvedex.wx.model;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class VodPlaySignature {
    private String t;
    private Integer rlimit;
    private String us;
    private String sign;
}
