package net.garvolor.entity.mongo;

import org.springframework.data.mongodb.core.mapping.Document;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import net.garvolor.model.todo.TodoTask;

/**
 * A todo of the unified todo list as stored: one workflow task waiting for one receiver, with the fields
 * of {@link TodoTask}. deleteFlag true marks it done (recoverable); zhiDingIndex below 0 pins it (the
 * lower, the higher up), 0 leaves it unpinned; tabIndex is the receiver's own order.
 */
@Document(collection = "taskTodo")
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TaskTodo extends TodoTask {

    private static final long serialVersionUID = 1L;
}
