/* Stand-in for the host's source of an execution (container, context, descriptor). */
package org.jkiss.dbeaver.model.exec;

public interface DBCExecutionSource {
}
