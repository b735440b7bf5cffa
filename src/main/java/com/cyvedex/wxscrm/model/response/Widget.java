/*
 * Lombok generates getters, setters and a builder; the all-arguments constructor is
 * package-private, so other packages create instances through builder().
 */
package com.cyvedex.wxscrm.model.response;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
@Setter
public class Widget {

    private String name;
    private Boolean avaiable;
    private String message;
    private String type;

}
