/*
 * Mutable record mapped through @Table to app_personage, holding a name, a sex and an age; it
 * extends BaseDomain and declares no @Id among these fields.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * A personage record of an app: name, sex and age.
 */
@Table(name = "app_personage")
public class AppPersonage extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sex;
    /**
     * Boxed Integer, so an age never set stays null rather than 0.
     */
    private Integer age;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
}
