/*
 * Stand-in for the platform's log levels. RiseLog's logLevel is a String, as most callers give it,
 * so the levels are String constants that fit that attribute.
 */
package net.garvolor.log;

public final class LogLevelEnum {

    public static final String RSLOG = "RSLOG";

    public static final String MANAGERLOG = "MANAGERLOG";

    private LogLevelEnum() {}
}
