/* Stand-in for the Eclipse workbench's activity manager: the set of enabled activity ids. */
package org.eclipse.ui.activities;

import java.util.Set;

public interface IActivityManager {

    Set<String> getEnabledActivityIds();
}
