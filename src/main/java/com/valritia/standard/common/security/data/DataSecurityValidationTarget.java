/*
 * Marks classes whose instances DataSecurityValidator filters; it is retained at runtime so
 * isAnnotationPresent can see it.
 */
package com.valritia.standard.common.security.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DataSecurityValidationTarget {

}
