/* Stand-in for the host platform's security-manager exception. */
package org.jkiss.dbeaver.model.security.exception;

import org.jkiss.dbeaver.DBException;

public class SMException extends DBException {

    public SMException(String message) {
        super(message);
    }

    public SMException(String message, Throwable cause) {
        super(message, cause);
    }
}
