/* Stand-in for the host's runnable context: runs a long operation with progress (as JFace's does). */
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.jface.operation.IRunnableContext;

public interface DBRRunnableContext extends IRunnableContext {
}
