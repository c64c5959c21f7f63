/*
 * Stand-in for the platform's tenant-manager check: a handler marked with it answers only a tenant
 * manager or a holder of the role it names (value, e.g. 超级管理员); IsManagerInterceptor refuses others with 403.
 */
package net.garvolor.tenant.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IsManager {

    /** The role that also passes the check. */
    String value() default "";
}
