/* Stand-in for the host platform's project of a workspace. */
package org.jkiss.dbeaver.model.app;

public interface DBPProject {

    String getId();

    String getName();
}
