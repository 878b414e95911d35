/* Stand-in for the host's transaction isolation level. */
package org.jkiss.dbeaver.model;

public interface DBPTransactionIsolation {
}
