/*
 * Holds one sensitive word, how many times it was counted, and a list of msgId strings. Null
 * fields are left out of the JSON.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
public class SensitiveWordRecordResponse implements Serializable {

    private static final long serialVersionUID = -4402735092010265385L;
    
    private String word;
    
    /**
     * The count is an Integer wrapper, so it can be null and is then omitted from the JSON.
     */
    private Integer count;
    
    private List<String> msgId;
    
}
