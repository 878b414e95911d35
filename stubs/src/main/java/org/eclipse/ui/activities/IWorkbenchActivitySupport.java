/* Stand-in for the Eclipse workbench's activity support: gives the activity manager, sets the enabled ids. */
package org.eclipse.ui.activities;

import java.util.Set;

public interface IWorkbenchActivitySupport {

    IActivityManager getActivityManager();

    void setEnabledActivityIds(Set<String> enabledActivityIds);
}
