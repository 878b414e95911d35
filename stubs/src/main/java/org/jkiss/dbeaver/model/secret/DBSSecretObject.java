/* Stand-in for the host platform's object that secrets belong to. */
package org.jkiss.dbeaver.model.secret;

public interface DBSSecretObject {

    String getProjectId();

    String getSecretObjectType();

    String getSecretObjectId();
}
