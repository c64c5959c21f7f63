/*
 * Stand-in for the platform's operation types of the log annotation RiseLog.
 */
package net.garvolor.log;

public enum OperationTypeEnum {
    BROWSE, ADD, MODIFY, DELETE
}
