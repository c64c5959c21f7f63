/*
 * Declares Spring Data MongoDB queries over TaskTodo documents keyed by String ids, most filtering
 * by receiverId and deleteFlag and some also by department, app or system name. Spring Data builds
 * each query from its method name, so renaming a method or a TaskTodo field changes or breaks that
 * query. Extending TaskTodoCustomRepository merges in the hand-written queries of its Impl class,
 * so callers reach both kinds through this one interface.
 */
package net.garvolor.repository.mongo;

import java.util.Date;
import java.util.List;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.repository.mongo.custom.TaskTodoCustomRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.repository.MongoRepository;

public interface TaskTodoRepository extends MongoRepository<TaskTodo, String>, TaskTodoCustomRepository {

    /**
     * Each count method returns how many documents match every named property by equality, and
     * each extra And term narrows the set: a department variant never exceeds its receiver-only
     * counterpart for the same arguments.
     */
    public abstract long countByReceiverIdAndAppCNNameAndDeleteFlag(String receiverId, String appCNName, boolean deleteFlag);

    public abstract long countByReceiverIdAndAppNameAndDeleteFlag(String receiverId, String appName, boolean deleteFlag);

    public abstract long countByReceiverIdAndDeleteFlag(String receiverId, boolean deleteFlag);

    public abstract long countByReceiverIdAndReceiverDepartmentIdAndAppCNNameAndDeleteFlag(String receiverId, String receiverDepartmentId, String appCNName, boolean deleteFlag);

    public abstract long countByReceiverIdAndReceiverDepartmentIdAndAppNameAndDeleteFlag(String receiverId, String receiverDepartmentId, String appName, boolean deleteFlag);

    public abstract long countByReceiverIdAndReceiverDepartmentIdAndDeleteFlag(String receiverId, String receiverDepartmentId, boolean deleteFlag);

    public abstract long countByReceiverIdAndReceiverDepartmentIdAndSystemCNNameAndDeleteFlag(String receiverId, String receiverDepartmentId, String systemCNName, boolean deleteFlag);

    public abstract long countByReceiverIdAndSystemCNNameAndDeleteFlag(String receiverId, String systemCNName, boolean deleteFlag);

    /**
     * Removes every document whose deleteFlag is true in one bulk delete, whatever its receiver.
     */
    public abstract void deleteByDeleteFlagIsTrue();

    public abstract List<TaskTodo> findByDeleteFlag(boolean deleteFlag);

    /**
     * sendTime must be strictly later than the given Date, so documents sent at exactly that
     * instant are left out.
     */
    public abstract List<TaskTodo> findByDeleteFlagAndSendTimeAfter(boolean deleteFlag, Date sendTime);

    public abstract List<TaskTodo> findByProcessInstanceIdAndDeleteFlag(String processInstanceId, boolean deleteFlag);

    public abstract List<TaskTodo> findByReceiverIdAndAppNameAndDeleteFlag(String receiverId, String appName, boolean deleteFlag);

    /**
     * The newest-first order comes from the method name, while the Pageable supplies only page
     * index and size.
     */
    public abstract Page<TaskTodo> findByReceiverIdAndAppNameAndDeleteFlagOrderBySendTimeDesc(String receiverId, String appName, boolean deleteFlag, Pageable pageable);

    public abstract List<TaskTodo> findByReceiverIdAndDeleteFlag(String receiverId, boolean deleteFlag);

    public abstract List<TaskTodo> findByReceiverIdAndDeleteFlagOrderBySendTimeDesc(String receiverId, boolean deleteFlag);

    public abstract Page<TaskTodo> findByReceiverIdAndDeleteFlagOrderBySendTimeDesc(String receiverId, boolean deleteFlag, Pageable pageable);

    public abstract Page<TaskTodo> findByReceiverIdAndReceiverDepartmentIdAndAppNameAndDeleteFlagOrderBySendTimeDesc(String receiverId, String receiverDepartmentId, String appName, boolean deleteFlag, Pageable pageable);

    public abstract List<TaskTodo> findByReceiverIdAndReceiverDepartmentIdAndDeleteFlag(String receiverId, String receiverDepartmentId, boolean deleteFlag);

    public abstract List<TaskTodo> findByReceiverIdAndReceiverDepartmentIdAndDeleteFlagOrderBySendTimeDesc(String receiverId, String receiverDepartmentId, boolean deleteFlag);

    public abstract Page<TaskTodo> findByReceiverIdAndReceiverDepartmentIdAndDeleteFlagOrderBySendTimeDesc(String receiverId, String receiverDepartmentId, boolean deleteFlag, Pageable pageable);

    public abstract Page<TaskTodo> findByReceiverIdAndReceiverDepartmentIdAndSystemNameAndDeleteFlagOrderBySendTimeDesc(String receiverId, String receiverDepartmentId, String systemName, boolean deleteFlag, Pageable pageable);

    public abstract Page<TaskTodo> findByReceiverIdAndSystemNameAndDeleteFlagOrderBySendTimeDesc(String receiverId, String systemName, boolean deleteFlag, Pageable pageable);

    /**
     * Only entries with zhiDingIndex strictly above the argument are returned, in the order of the
     * caller's Sort.
     */
    public abstract List<TaskTodo> findByReceiverIdAndZhiDingIndexGreaterThanAndDeleteFlag(String receiverId, Integer zhiDingIndex, boolean deleteFlag, Sort sort);

    /**
     * Returns entries below the given zhiDingIndex, smallest first: with 3, stored indexes 2, 0
     * and 1 come back as 0, 1, 2.
     */
    public abstract List<TaskTodo> findByReceiverIdAndZhiDingIndexLessThanAndDeleteFlagOrderByZhiDingIndexAsc(String receiverId, Integer zhiDingIndex, boolean deleteFlag);

    /**
     * A single-result query: if several documents share the taskId, Spring Data throws
     * IncorrectResultSizeDataAccessException, whereas getByTaskId returns them all.
     */
    public abstract TaskTodo findByTaskId(String taskId);

    public abstract TaskTodo findByTaskIdAndReceiverId(String taskId, String receiverId);

    /**
     * Top limits the result to one document, the receiver's highest tabIndex, or null when there
     * is none; deleteFlag is not considered.
     */
    public abstract net.garvolor.entity.mongo.TaskTodo findTopByReceiverIdOrderByTabIndexDesc(String receiverId);

    public abstract net.garvolor.entity.mongo.TaskTodo findTopByReceiverIdOrderByZhiDingIndexAsc(String receiverId);

    public abstract List<TaskTodo> getByTaskId(String taskId);
}
