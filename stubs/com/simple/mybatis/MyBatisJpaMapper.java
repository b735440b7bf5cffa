// Stand-in for the outside library com.simple.mybatis (served by no registry): the marker that makes an interface a MyBatis mapper.
package com.simple.mybatis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MyBatisJpaMapper {
}
