/*
 * Stand-in for the platform's audit-log annotation: the entity a handler returns is recorded as a
 * new version of that entity in the audit history (see RiseAuditLogAspect).
 */
package net.garvolor.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RiseAuditLog {

    Class<?> entityClass();
}
