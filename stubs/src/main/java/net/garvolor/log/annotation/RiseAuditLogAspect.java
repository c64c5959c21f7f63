/*
 * Stand-in for the platform's audit logging behind RiseAuditLog: the returned entity of the
 * annotated handler is committed to the Javers history, with the author and commit properties
 * of the program's AuthorProvider and CommitPropertiesProvider (008's HistoryConfig).
 */
package net.garvolor.log.annotation;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.javers.core.Javers;
import org.javers.spring.auditable.AuthorProvider;
import org.javers.spring.auditable.CommitPropertiesProvider;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RiseAuditLogAspect {

    private final Javers javers;

    private final AuthorProvider authorProvider;

    private final CommitPropertiesProvider commitPropertiesProvider;

    public RiseAuditLogAspect(Javers javers, AuthorProvider authorProvider,
        CommitPropertiesProvider commitPropertiesProvider) {
        this.javers = javers;
        this.authorProvider = authorProvider;
        this.commitPropertiesProvider = commitPropertiesProvider;
    }

    @AfterReturning(pointcut = "@annotation(auditLog)", returning = "entity")
    public void commit(RiseAuditLog auditLog, Object entity) {
        if (auditLog.entityClass().isInstance(entity)) {
            javers.commit(authorProvider.provide(), entity, commitPropertiesProvider.provide());
        }
    }
}
