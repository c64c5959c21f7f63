package net.garvolor.y9public.service;

import java.util.HashMap;
import java.util.List;

import net.garvolor.y9public.entity.ACOperation;

/**
 * Operations on resources, plus the system operations, which have no resource.
 */
public interface ACOperationService {

    ACOperation get(String id);

    List<ACOperation> getListByResourceID(String resourceID);

    /** The system operations: those of no resource. */
    List<ACOperation> getSystemOperation();

    ACOperation findByResourceIDAndCode(String resourceID, String code);

    /** One operation of each code. */
    List<ACOperation> findGroupByCode();

    /** Makes the operations, in this order, the operations of the resource. */
    List<ACOperation> saveOrUpdate(List<ACOperation> operations, String resourceID);

    /** Removes the operations; returns the resource they belonged to. */
    String delete(String[] ids);

    /**
     * Sets the operation's properties text.
     */
    ACOperation saveProperties(String id, String properties);

    /** Adds the operations whose code the resource does not have yet; tells what was saved and what existed. */
    HashMap<String, Object> saveCommonOperation(String resourceID, List<ACOperation> operations);
}
