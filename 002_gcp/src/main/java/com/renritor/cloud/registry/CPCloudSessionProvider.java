/*
 * Declares how a session is opened for a cloud of type C, given a progress monitor and a session
 * context; the result may be null, and failures surface as DBException.
 */
package com.renritor.cloud.registry;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Opens sessions for clouds of one kind.
 */
public interface CPCloudSessionProvider<C> {

    @Nullable
    SMSession openSession(@NotNull DBRProgressMonitor monitor, @NotNull SMSessionContext context, @NotNull C cloud) throws DBException;
}
