/*
 * Stand-in for the item admin's process parameter service (its RPC interface).
 */
package net.garvolor.rpc.itemAdmin;

import net.garvolor.model.itemAdmin.ProcessParamModel;

public interface ProcessParamManager {

    /** The item, system and document data of the process instance, or null. */
    ProcessParamModel findByProcessInstanceId(String tenantId, String processInstanceId);
}
