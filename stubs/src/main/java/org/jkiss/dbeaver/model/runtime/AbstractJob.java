/* Stand-in for the host's background job: an Eclipse Job whose body gets the host's progress monitor. */
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractJob extends Job {

    protected AbstractJob(String name) {
        super(name);
    }

    @Override
    protected final IStatus run(IProgressMonitor monitor) {
        return run((DBRProgressMonitor) monitor::isCanceled);
    }

    protected abstract IStatus run(DBRProgressMonitor monitor);
}
