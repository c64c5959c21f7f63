/*
 * Stand-in for the platform's operation-log annotation: it marks a handler with what it does.
 * Both generations of its attributes are here: operateName/operateType/logLevel and
 * moduleName/operationName/operationType.
 */
package net.garvolor.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.garvolor.log.OperationTypeEnum;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RiseLog {

    String operateName() default "";

    String operateType() default "";

    String logLevel() default "";

    String moduleName() default "";

    String operationName() default "";

    OperationTypeEnum operationType() default OperationTypeEnum.BROWSE;

    /** "false": the handler is not logged. */
    String enable() default "true";
}
