/*
 * Entity for the vod_file table, linking a file id to a name and a URL. Lombok's @Getter and
 * @Setter generate the accessors.
 */
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
@Table(name = "vod_file")
public class VodFile extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String fileId;
    private String name;
    private String url;
}
