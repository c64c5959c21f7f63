/*
 * Stand-in for the workflow engine's process variable service (its RPC interface).
 */
package net.garvolor.rpc.processAdmin;

import java.util.Collection;
import java.util.Map;

public interface VariableManager {

    /** The named variables of the process instance. */
    Map<String, Object> getVariablesByProcessInstanceId(String tenantId, String processInstanceId,
        Collection<String> keys);
}
