/* Stand-in for the host platform's monitor that reports nothing and is never cancelled. */
package org.jkiss.dbeaver.model.runtime;

public class VoidProgressMonitor implements DBRProgressMonitor {

    public static final VoidProgressMonitor INSTANCE = new VoidProgressMonitor();

    @Override
    public boolean isCanceled() {
        return false;
    }
}
