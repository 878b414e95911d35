/* Stand-in for the host's execution source: the data container, the context and a descriptor. */
package org.jkiss.dbeaver.model.impl;

import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCExecutionSource;
import org.jkiss.dbeaver.model.struct.DBSDataContainer;

/**
 * Stores the three values without getters; the host class returns them.
 */
public class AbstractExecutionSource implements DBCExecutionSource {

    private final DBSDataContainer dataContainer;
    private final DBCExecutionContext executionContext;
    private final Object descriptor;

    public AbstractExecutionSource(DBSDataContainer dataContainer, DBCExecutionContext executionContext, Object descriptor) {
        this.dataContainer = dataContainer;
        this.executionContext = executionContext;
        this.descriptor = descriptor;
    }
}
