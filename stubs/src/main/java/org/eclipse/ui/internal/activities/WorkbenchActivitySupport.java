/*
 * Stand-in for the Eclipse workbench's activity support and manager: keeps the set of enabled
 * activity ids; each setEnabledActivityIds replaces it with an unmodifiable copy.
 */
package org.eclipse.ui.internal.activities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class WorkbenchActivitySupport implements IWorkbenchActivitySupport, IActivityManager {

    private volatile Set<String> enabledActivityIds = Collections.emptySet();

    @Override
    public IActivityManager getActivityManager() {
        return this;
    }

    @Override
    public void setEnabledActivityIds(Set<String> enabledActivityIds) {
        this.enabledActivityIds = Collections.unmodifiableSet(new HashSet<>(enabledActivityIds));
    }

    @Override
    public Set<String> getEnabledActivityIds() {
        return enabledActivityIds;
    }
}
