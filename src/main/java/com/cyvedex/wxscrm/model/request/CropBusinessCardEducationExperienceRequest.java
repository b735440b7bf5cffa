/*
 * Holds one education entry of a business card as five strings, each checked by NotBlankAndLength
 * with its own length range. CropBusinessCardIntroductionRequest later joins these values into one
 * delimited string.
 */
package com.cyvedex.wxscrm.model.request;

import com.cyvedex.validation.constraints.NotBlankAndLength;

public class CropBusinessCardEducationExperienceRequest {

    /**
     * Length limits apply to the raw text, before the introduction request strips '_', '~' and '%'
     * from it.
     */
    @NotBlankAndLength(min = 2, max = 32, message = "学校非法")
    private String school;

    /**
     * Years are strings of one to four characters. Nothing here checks that they are digits or
     * that the start year comes before the end year.
     */
    @NotBlankAndLength(min = 1, max = 4, message = "开始年份非法")
    private String startYear;

    @NotBlankAndLength(min = 1, max = 4, message = "结束年份非法")
    private String endYear;

    @NotBlankAndLength(min = 1, max = 16, message = "专业非法")
    private String speciality;

    @NotBlankAndLength(min = 2, max = 16, message = "学位非法")
    private String degree;

    public CropBusinessCardEducationExperienceRequest() {
    }

    public String getSchool() {
        return this.school;
    }

    public String getStartYear() {
        return this.startYear;
    }

    public String getEndYear() {
        return this.endYear;
    }

    public String getSpeciality() {
        return this.speciality;
    }

    public String getDegree() {
        return this.degree;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }
}
