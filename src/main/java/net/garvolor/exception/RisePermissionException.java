/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package net.garvolor.exception;

public class RisePermissionException extends Exception {

    private static final long serialVersionUID = 1L;

    public RisePermissionException(String message) {
        super(message);
    }
}
