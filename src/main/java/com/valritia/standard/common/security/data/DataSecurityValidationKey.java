/*
 * Marks the method whose return value DataSecurityValidator looks up in the permission set; it is
 * kept at runtime for reflection.
 */
package com.valritia.standard.common.security.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface DataSecurityValidationKey {

}
