/* Stand-in for the Eclipse workbench's PartInitException: a part could not be created. */
package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class PartInitException extends CoreException {

    public PartInitException(String message) {
        super(Status.error(message));
    }

    public PartInitException(String message, Throwable cause) {
        super(Status.error(message, cause));
    }
}
