/*
 * Stand-in for the platform framework's org change message: what changed (the org model), the
 * event type, the target systems and the tenant.
 */
package net.garvolor.y9.pubsub.message;

import java.io.Serializable;

import lombok.Data;

@Data
public class Y9MessageOrg implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object orgObj;

    private String eventType;

    private String target;

    private String tenantId;

    public Y9MessageOrg(Object orgObj, String eventType, String target, String tenantId) {
        this.orgObj = orgObj;
        this.eventType = eventType;
        this.target = target;
        this.tenantId = tenantId;
    }
}
