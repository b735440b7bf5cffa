/*
 * Extends Material with one SingleContent field. A single request can therefore carry every
 * inherited Material property plus one content item, and Jackson omits the null ones.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.wxscrm.domain.Material;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaterialSingleContentRequest extends Material {

    private static final long serialVersionUID = 4891288659095720789L;

    private SingleContent singleContent;
    
    public SingleContent getSingleContent() {
        return singleContent;
    }
    
    public void setSingleContent(SingleContent singleContent) {
        this.singleContent = singleContent;
    }

    @Override
    public String toString() {
        // Prints only singleContent, not any inherited Material field, so log output of this
        // object hides those values.
        return "MaterialSingleContentRequest(singleContent=" + this.getSingleContent() + ")";
    }
}
