/*
 * Stand-in for the workflow engine's task service (its RPC interface); no member of it is called here.
 */
package net.garvolor.rpc.processAdmin;

public interface TaskManager {
}
